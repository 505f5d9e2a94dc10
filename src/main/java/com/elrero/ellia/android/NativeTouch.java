/*
 * Forwards touches on Unity's view to a Unity object as text messages. registerTouchListener must
 * be called once the activity's content view exists; it reads the real screen height and installs
 * a listener that hands each MotionEvent to HandleTouchEvent. That method turns down, up, move and
 * cancel actions into begin, moved and ended phases, and uses mLastPositions so that moves are
 * sent only for pointers whose whole-pixel position changed.
 */
package com.elrero.ellia.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class NativeTouch {
    /**
     * Keyed by pointer id; filled on down, cleared on up and cancel, updated on move.
     */
    private static final HashMap<Integer, Point> mLastPositions = new HashMap<>();

    public static void registerTouchListener() {
        Log.d("ElliaAndroidNative", "registerTouchListener called");
        final Activity activity = UnityPlayer.currentActivity;
        // Looking up and changing views has to happen on the UI thread, so the setup is posted
        // there.
        activity.runOnUiThread(() -> {
            // Unity's view is taken to be the first child of the content frame.
            View unityView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            Display defaultDisplay = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point screenSize = new Point();
            // getRealSize includes system decorations, so this is the full display height, read
            // once at registration and reused for every event.
            defaultDisplay.getRealSize(screenSize);
            final int screenHeight = screenSize.y;
            unityView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    NativeTouch.HandleTouchEvent(motionEvent, screenHeight);
                    // Returning false leaves the event unconsumed, so the view still handles it as
                    // usual.
                    return false;
                }
            });
        });
    }

    private static void HandleTouchEvent(MotionEvent motionEvent, int screenHeight) {
        int actionMasked = motionEvent.getActionMasked();
        // The POINTER actions are for a finger other than the first; other actions are ignored.
        if (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            int actionIndex = motionEvent.getActionIndex();
            int pointerId = motionEvent.getPointerId(actionIndex);
            // Coordinates are truncated to whole pixels, and the move check compares these
            // truncated values.
            int x = (int) motionEvent.getX(actionIndex);
            int y = (int) motionEvent.getY(actionIndex);
            PassTouchEventToUnity("begin", pointerId, x, y, screenHeight);
            // Storing the start position lets a first move at the same pixel be skipped.
            mLastPositions.put(pointerId, new Point(x, y));
        } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_POINTER_UP) {
            int actionIndex = motionEvent.getActionIndex();
            int pointerId = motionEvent.getPointerId(actionIndex);
            PassTouchEventToUnity("ended", pointerId, (int) motionEvent.getX(actionIndex), (int) motionEvent.getY(actionIndex), screenHeight);
            // Dropping the entry means a later pointer that reuses this id starts from a fresh
            // record.
            mLastPositions.remove(pointerId);
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            int pointerCount = motionEvent.getPointerCount();
            for (int index = 0; index < pointerCount; index++) {
                int pointerId = motionEvent.getPointerId(index);
                // A pointer with no recorded down falls back to (0,0), so its first move is
                // reported unless it is exactly at the origin.
                Point lastPosition = mLastPositions.get(pointerId);
                if (lastPosition == null) {
                    lastPosition = new Point(0, 0);
                }
                int x = (int) motionEvent.getX(index);
                int y = (int) motionEvent.getY(index);
                if (lastPosition.x != x || lastPosition.y != y) {
                    PassTouchEventToUnity("moved", pointerId, x, y, screenHeight);
                    lastPosition.x = x;
                    lastPosition.y = y;
                    // For a known pointer this stores the same Point that was just changed; for a
                    // fallback point it adds a new entry.
                    mLastPositions.put(pointerId, lastPosition);
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture ends every finger still down.
            for (int index = 0; index < motionEvent.getPointerCount(); index++) {
                int pointerId = motionEvent.getPointerId(index);
                PassTouchEventToUnity("ended", pointerId, (int) motionEvent.getX(index), (int) motionEvent.getY(index), screenHeight);
                mLastPositions.remove(pointerId);
            }
        }
    }

    private static void PassTouchEventToUnity(String phase, int pointerId, int x, int y, int screenHeight) {
        // y is sent measured from the bottom of the screen
        String message = System.currentTimeMillis() + "," + x + "," + (screenHeight - y) + "," + pointerId + "," + phase;
        Log.d("ElliaAndroidNative", "[TOUCH] " + message);
        UnityPlayer.UnitySendMessage("TouchListenerObject", "OnTouchEvent", message);
    }
}
