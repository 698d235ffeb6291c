package com.cg;

//**
//* Automatically generated file. DO NOT MODIFY
//*
//* This file contains references to all application resources.
// */

public final class R {
    private R() { }

    public static final class drawable {
        private drawable() { }

        public static final int app_icon = 2131165278;
        public static final int bg = 2131165281;
        public static final int bg2 = 2131165282;
        public static final int button = 2131165293;
        public static final int icon = 2131165406;
        public static final int loading = 2131165411;
        public static final int shine = 2131165472;
    }

    public static final class id {
        private id() { }

        public static final int bg = 2131230863;
        public static final int continuebt = 2131230936;
        public static final int descText = 2131230954;
        public static final int imageView = 2131231145;
        public static final int imageView2 = 2131231146;
        public static final int shine = 2131231313;
    }

    public static final class layout {
        private layout() { }

        public static final int dialog_normal = 2131427384;
    }

    public static final class raw {
        private raw() { }

        public static final int bgm = 2131623936;
    }

    public static final class string {
        private string() { }

        public static final int app_name = 2131689585;
        public static final int game_view_content_description = 2131689628;
        public static final int title_activity_data = 2131689838;
    }

    public static final class style {
        private style() { }

        public static final int BaseUnityTheme = 2131755237;
        public static final int UnityThemeSelector = 2131755553;
        public static final int UnityThemeSelector_Translucent = 2131755554;
    }
}
