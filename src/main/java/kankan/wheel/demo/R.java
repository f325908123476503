package kankan.wheel.demo;

public final class R {

    public static final class drawable {
        public static final int icon = 0x7f02002f;
        public static final int layout_bg = 0x7f020031;
	    public static final int wheel_bg = 0x7f020056;
	    public static final int wheel_val = 0x7f020057;
    }

    public static final class id {
        public static final int day = 0x7f060018;
        public static final int hour = 0x7f060019;
        public static final int mins = 0x7f06001a;
        public static final int text = 0x7f06008c;
        public static final int time2_monthday = 0x7f060088;
    }

    public static final class layout {
        public static final int date_time_wheel = 0x7f030006;
        public static final int time2_day = 0x7f030022;
        public static final int time2_layout = 0x7f030023;
        public static final int wheel_text_item = 0x7f030026;
    }
}
