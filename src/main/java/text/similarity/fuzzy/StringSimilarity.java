package text.similarity.fuzzy;

/**
 * Fuzzy comparison of two strings.
 */
public final class StringSimilarity {

    private StringSimilarity() {
    }

    /**
     * Similarity from 0 (nothing in common) to 100 (equal): twice the length of the longest common
     * subsequence over the total length, e.g. "mavic 2 pro" and "mavic pro" give 90.
     */
    public static int ratio(String a, String b) {
        if (a == null || b == null) {
            return 0;
        }
        int total = a.length() + b.length();
        if (total == 0) {
            return 100;
        }
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                current[j] = a.charAt(i - 1) == b.charAt(j - 1)
                        ? previous[j - 1] + 1
                        : Math.max(previous[j], current[j - 1]);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return (int) Math.round(200.0 * previous[b.length()] / total);
    }
}
