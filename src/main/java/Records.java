/*
 * Keeps the table as two parallel static arrays, filled with placeholders when the class loads.
 * load replaces them from the store's record, and add inserts a score in rank order and writes all
 * ten entries back. Both use one layout: ten pairs of a UTF name followed by an int score.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The ten best championship scores, kept in a RecordStore; an empty slot is XXX with 0.
 */
public final class Records {
    public static final String STORE = "records";
    public static String[] names = new String[10];
    public static int[] scores = new int[10];

    static {
        clear();
    }

    public static String getName(int i) {
        return names[i];
    }

    public static int getScore(int i) {
        return scores[i];
    }

    public static void clear() {
        for (int i = 0; i < 10; i++) {
            names[i] = "XXX";
            scores[i] = 0;
        }
    }

    public static void load() {
        clear();
        byte[] data = Util.readStore(STORE);
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = 0; i < 10; i++) {
                names[i] = in.readUTF();
                scores[i] = in.readInt();
            }
        } catch (IOException e) {
            // A short or corrupt record can leave the table half read, so it goes back to
            // placeholders rather than mixing old and new entries.
            clear();
        }
    }

    // Puts the score in its place if it ranks; the last entry drops off. Saved at once.
    public static void add(String name, int score) {
        int i = 0;
        // The >= puts a new score below any equal ones, so earlier entries win ties. With scores
        // 5, 3, 3, 0, a new 3 lands at index 3.
        while (i < 10 && scores[i] >= score) {
            i++;
        }
        if (i == 10) {
            return;
        }
        // Shifting from the bottom up copies each entry before it is overwritten; the old entry 9
        // is lost.
        for (int j = 9; j > i; j--) {
            names[j] = names[j - 1];
            scores[j] = scores[j - 1];
        }
        names[i] = name;
        scores[i] = score;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int j = 0; j < 10; j++) {
                out.writeUTF(names[j]);
                out.writeInt(scores[j]);
            }
            Util.writeStore(STORE, bytes.toByteArray());
        } catch (IOException e) {
            System.out.println("records " + e);
        }
    }
}
