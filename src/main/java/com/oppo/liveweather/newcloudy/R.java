package com.oppo.liveweather.newcloudy;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int cloud1=0x7f020000;
        public static final int cloud10=0x7f020001;
        public static final int cloud11=0x7f020002;
        public static final int cloud2=0x7f020003;
        public static final int cloud3=0x7f020004;
        public static final int cloud4=0x7f020005;
        public static final int cloud5=0x7f020006;
        public static final int cloud6=0x7f020007;
        public static final int cloud7=0x7f020008;
        public static final int cloud8=0x7f020009;
        public static final int cloud9=0x7f02000a;
        public static final int funnycloud2=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int lightspot1=0x7f02000d;
        public static final int lightspot2=0x7f02000e;
        public static final int lightspot3=0x7f02000f;
        public static final int lightspot4=0x7f020010;
        public static final int lightspot5=0x7f020011;
        public static final int lightspot6=0x7f020012;
        public static final int lightspot7=0x7f020013;
        public static final int lightspot8=0x7f020014;
        public static final int paper_airplane_back=0x7f020015;
        public static final int paper_airplane_front=0x7f020016;
        public static final int particle_0=0x7f020017;
        public static final int particle_1=0x7f020018;
        public static final int particle_2=0x7f020019;
        public static final int particle_3=0x7f02001a;
        public static final int particle_4=0x7f02001b;
        public static final int preview_liveweather_cloudy=0x7f02001c;
        public static final int sunholodawn=0x7f02001d;
        public static final int sunholodust=0x7f02001e;
        public static final int sunholomid=0x7f02001f;
        public static final int sunnylight1=0x7f020020;
        public static final int sunnylight10=0x7f020021;
        public static final int sunnylight2=0x7f020022;
        public static final int sunnylight3=0x7f020023;
        public static final int sunnylight4=0x7f020024;
        public static final int sunnylight5=0x7f020025;
        public static final int sunnylight6=0x7f020026;
        public static final int sunnylight7=0x7f020027;
        public static final int sunnylight8=0x7f020028;
        public static final int sunnylight9=0x7f020029;
    }
    public static final class layout {
        public static final int cloudylayout=0x7f030000;
    }
    public static final class raw {
        public static final int cloudtone=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int liveweather_cloudy=0x7f060001;
        public static final int author=0x7f060002;
        public static final int package_name=0x7f060003;
        public static final int version=0x7f060004;
    }
    public static final class xml {
        public static final int weathercloudy=0x7f040000;
    }
}
