package com.alritra.inappmessaging;

@SuppressWarnings({"JavaDoc"})
public final class R {

    private R() {
        // Prevents initialization
    }
    public static final class string {
        public static final int app_name = 0x7f080020;

        private string() {
        }
    }

    public static final class id {
        public static final int left = 0x7f050054;
        public static final int right = 0x7f0500be;
        public static final int title = 0x7f0500d3;

        private id() {
        }
    }
}
