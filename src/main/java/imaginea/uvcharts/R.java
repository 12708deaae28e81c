package imaginea.uvcharts;

public final class R {

	public static final class style {
		public static final int AppBaseTheme = 0x7f0f0006;
		public static final int AppTheme = 0x7f0f0009;
	}

}
