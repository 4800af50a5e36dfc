import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Six races; points by place. The saved game (next track, the player's name and points, the
 * other drivers' points) is kept in a RecordStore.
 */
public final class Championship {
    public static final String STORE = "championship";
    public static final String[] NAMES = { "Rossi", "Keller", "Novak", "Duarte", "Lindqvist",
            "Okafor", "Marchetti", "Hale", "Tanaka" };
    // points for each place, first place first
    public static final int[] racePoints = { 25, 18, 15, 12, 10, 8, 6, 4, 2, 1 };
    // the other nine drivers, most points first
    public static Car[] standings = new Car[9];

    static {
        for (int i = 0; i < 9; i++) {
            standings[i] = new Car(NAMES[i]);
        }
    }

    public static void reset(Game game) {
        for (int i = 0; i < 9; i++) {
            standings[i].points = 0;
        }
        game.playerPoints = 0;
        game.playerRank = 0;
    }

    // Adds the points of the last race by place.
    public static void addRace(Game game) {
        for (int i = 0; i < 10; i++) {
            if (game.race.cars[i] == game.race.playerCar) {
                game.playerPoints += racePoints[i];
            } else {
                game.race.cars[i].points += racePoints[i];
            }
        }
        rank(game);
    }

    // Sorts the standings and counts the drivers ahead of the player on points.
    public static void rank(Game game) {
        game.playerRank = 0;
        for (int i = 0; i < 9; i++) {
            Car car = standings[i];
            int j = i;
            for (; j > 0 && standings[j - 1].points < car.points; j--) {
                standings[j] = standings[j - 1];
            }
            standings[j] = car;
            if (car.points > game.playerPoints) {
                game.playerRank++;
            }
        }
    }

    public static void save(Game game) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(game.currentTrack);
            out.writeUTF(game.canvas.playerName);
            out.writeInt(game.playerPoints);
            for (int i = 0; i < 9; i++) {
                out.writeUTF(standings[i].name);
                out.writeInt(standings[i].points);
            }
            Util.writeStore(STORE, bytes.toByteArray());
        } catch (IOException e) {
            System.out.println("save " + e);
        }
    }

    // Restores the saved game; false when there is none.
    public static boolean load(Game game) {
        byte[] data = Util.readStore(STORE);
        if (data == null) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            game.currentTrack = in.readInt();
            game.canvas.playerName = in.readUTF();
            game.playerPoints = in.readInt();
            for (int i = 0; i < 9; i++) {
                standings[i].name = in.readUTF();
                standings[i].points = in.readInt();
            }
        } catch (IOException e) {
            return false;
        }
        rank(game);
        return true;
    }

    public static void delete() {
        Util.deleteStore(STORE);
    }
}
