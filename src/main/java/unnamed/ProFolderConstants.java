/*
 * Character positions, a length and letter codes for folder names; ProFolderUtil reads TYPE_INDEX
 * and the N, E, S, P and D codes.
 */
package unnamed;

public class ProFolderConstants {
    public static int TYPE_INDEX = 15;
    public static int SUBTYPE_INDEX = 14;
    public static int MIN_LENGTH = 17;
    public static char CHAR_O = 'O';
    public static char CHAR_N = 'N';
    public static char CHAR_E = 'E';
    public static char CHAR_S = 'S';
    public static char CHAR_M = 'M';
    public static char CHAR_P = 'P';
    public static char CHAR_D = 'D';
}
