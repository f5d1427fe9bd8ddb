package com.galvonex.hpplay.link;

/**
 * IPv4 address classes: the kind of an address ("A", "B" or "C"), the net mask of a kind, and the
 * network address of an address under a mask.
 */
class LinkUtils {

    static String getKind(String ip) {
        int[] parts = parse(ip);
        if (parts == null) {
            return "";
        }
        int first = parts[0];
        if (first >= 1 && first <= 126) {
            return "A";
        }
        if (first >= 128 && first <= 191) {
            return "B";
        }
        if (first >= 192 && first <= 223) {
            return "C";
        }
        return "";
    }

    static String getToken(String kind) {
        switch (kind) {
            case "A":
                return "255.0.0.0";
            case "B":
                return "255.255.0.0";
            case "C":
                return "255.255.255.0";
            default:
                return "";
        }
    }

    static String buildSignedUrl(String ip, String mask) {
        int[] address = parse(ip);
        int[] bits = parse(mask);
        if (address == null || bits == null) {
            return "";
        }
        StringBuilder network = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                network.append('.');
            }
            network.append(address[i] & bits[i]);
        }
        return network.toString();
    }

    static int[] parse(String ip) {
        if (ip == null) {
            return null;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        int[] values = new int[4];
        try {
            for (int i = 0; i < 4; i++) {
                values[i] = Integer.parseInt(parts[i]);
                if (values[i] < 0 || values[i] > 255) {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }
}
