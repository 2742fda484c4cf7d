package com.talnonor.radiostreamings;

public final class R {
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
        public static final int title_activity_radio_streaming=0x7f060003;
    }
    public static final class menu {
        public static final int activity_radio_streaming=0x7f050000;
    }
    public static final class layout {
        public static final int main=0x7f040000;
    }
    public static final class id {
        public static final int btn_line=0x7f030000;
        public static final int button1=0x7f030001;
        public static final int buttonPlay=0x7f030002;
        public static final int button_top_kbcnews=0x7f030003;
        public static final int imageView1=0x7f030004;
        public static final int menu_settings=0x7f030005;
        public static final int progressBar1=0x7f030006;
        public static final int rlPlay=0x7f030007;
        public static final int rl_bottom=0x7f030008;
        public static final int rl_image=0x7f030009;
        public static final int rl_scoll=0x7f03000a;
        public static final int rl_top=0x7f03000b;
        public static final int seekBar1=0x7f03000c;
    }
    public static final class drawable {
        public static final int app_bg=0x7f020000;
        public static final int background_gradient=0x7f020001;
        public static final int ic_action_search=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int loadingbutton=0x7f020005;
        public static final int logoplayer=0x7f020006;
        public static final int pausebutton=0x7f020007;
        public static final int playbutton=0x7f020008;
        public static final int playbuttonnew=0x7f020009;
        public static final int progress_drawable=0x7f02000a;
        public static final int slider_bar=0x7f02000b;
        public static final int slider_thumb=0x7f02000c;
        public static final int stopbutton=0x7f02000d;
        public static final int stopbuttonnew=0x7f02000e;
        public static final int thumb_drawable=0x7f02000f;
    }
    public static final class dimen {
        public static final int padding_large=0x7f010000;
        public static final int padding_medium=0x7f010001;
        public static final int padding_small=0x7f010002;
    }
}
