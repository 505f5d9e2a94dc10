package com.qualarel.unity;

public final class R {
	private R() { }

	public static final class id {
		private id() { }

		public static int native_share_grid_view_holder = 2131230832;
		public static int native_share_app_name = 2131230831;
		public static int native_share_app_icon = 2131230830;
	}
	public static final class layout {
		private layout() { }

		public static int native_share_custom_dialog_holder = 2131427359;
		public static int native_share_grid_view = 2131427361;
		public static int native_share_grid_element = 2131427360;
	}
	public static final class style {
		private style() { }

		public static int Theme_NativeShareTransparent = 2131689740;
	}
}
