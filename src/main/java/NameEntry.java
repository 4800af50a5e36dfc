/**
 * The name entry grid that cursor.png pictures: 10 columns, 4 rows of A-Z, 0-9, delete and OK.
 */
public final class NameEntry {
    public static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public static final int DELETE = 36;
    public static final int OK = 37;

    public static String name = "";
    public static int column;
    public static int row;

    public static void move(int columns, int rows) {
        column = (column + columns + 10) % 10;
        row = (row + rows + 4) % 4;
    }

    // Picks the cell under the cursor; true when OK is picked with a name.
    public static boolean pick() {
        int cell = row * 10 + column;
        if (cell < DELETE && name.length() < 8) {
            name += LETTERS.charAt(cell);
        } else if (cell == DELETE && name.length() > 0) {
            name = name.substring(0, name.length() - 1);
        }
        return cell == OK && name.length() > 0;
    }
}
