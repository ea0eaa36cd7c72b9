package com.alritra.network;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int content = 0x7f050024;
        public static final int image = 0x7f050048;
        public static final int left = 0x7f050054;
        public static final int right = 0x7f0500be;
        public static final int title = 0x7f0500d3;
    }
}
