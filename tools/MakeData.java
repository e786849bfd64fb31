// Writes the game's data files into the folder it is given (src/main/resources):
// the placeholder art (each frame one flat colour, in the formats that ImageLoader and SplashScreen read)
// and lang.dat, the English texts.
// Run: java tools/MakeData.java src/main/resources
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds every data file from lists of (width, height, colour) triples: main hands each list to
 * frames, which renders each triple with png and keeps only the middle of that image, while png
 * assembles the file from chunk calls. The two standalone PNGs are written whole. All texts go
 * into a single UTF string in lang.dat. Every file is built in memory and then handed to write, so
 * nothing is written until its bytes are complete.
 */
public class MakeData {
  /**
   * Alternating key and text; main reads them two at a time, so the array length must stay even.
   */
  static final String[] TEXTS = {
    "loading", "Loading...",
    "btn_back", "Back", "btn_yes", "Yes", "btn_no", "No",
    "btn_newgame", "New game", "btn_highscores", "High scores", "btn_settings", "Settings",
    "btn_help", "Help", "btn_about", "About", "btn_exit", "Exit",
    "btn_1player", "1 player", "btn_2players", "2 players",
    "text_dif", "Difficulty", "btn_beginner", "Beginner", "btn_advanced", "Advanced", "btn_expert", "Expert",
    "text_color", "Your colour", "btn_blue", "Blue", "btn_red", "Red",
    "btn_bestscore", "Best scores", "btn_fastestpl", "Fastest players",
    "btn_sendScore", "Send score", "btn_sendBest", "Send best score", "btn_sendFast", "Send fastest time",
    "btn_erase", "Erase scores",
    "btn_sounds", "Sounds", "btn_time", "Time",
    "text_help", "Push cubes into the board from its left, top and right sides. Three, four or five alike in a row"
        + " or a column are crushed, and score for the side that pushed them. The first side to reach 300 points wins."
        + "||Arrows: move the cursor round the board|Fire or 5: push the cube|Soft keys: leave the game",
    "text_about", "Slide-a-Lama|for Java ME phones||Redboss",
    "text_sending", "Sending...",
    "text_erase", "Erase all the high scores?",
    "text_esounds", "Enable sounds?",
    "text_sendok", "Score sent.",
    "text_senderr", "Sending failed.",
    "text_sendScore", "There is no score to send.",
    "text_name", "Your name:",
  };

  /**
   * Colours for the seven cube frames, which come after the seven thunder frames in datac.dat.
   */
  static final int[] CUBES = { 0xe03030, 0x3070ff, 0x30c030, 0xf0d020, 0xa040e0, 0xff8020, 0xf0f0f0 };

  public static void main(String[] args) throws IOException {
    // The output folder must be given as the first argument and must already exist.
    String dir = args[0] + "/";
    write(dir + "datam.dat", frames(new int[] {
        128, 16, 0xffda51,   // backdrop
        128, 128, 0x695000,  // menu background
        64, 32, 0xffc60c,    // logo
        80, 8, 0xffffff,     // digits
        16, 16, 0x9c7a2a })); // blocks
    write(dir + "datag.dat", frames(new int[] {
        96, 48, 0x9c7a2a,    // help image
        16, 16, 0xffc60c, 16, 16, 0xeea504, // combo
        128, 24, 0x695000,   // top background
        128, 104, 0x9c7a2a,  // bottom background
        64, 24, 0x202020,    // looser
        64, 24, 0x30c030,    // ok
        16, 16, 0xc0c0c0,    // cube
        16, 16, 0x808080,    // crush
        16, 16, 0xffff80,    // thunder
        32, 16, 0xffc60c,    // combo
        8, 8, 0xffffff,      // ball
        16, 16, 0xffda51,    // icon
        6, 6, 0xffffff, 5, 5, 0xe0e0e0, 4, 4, 0xc0c0c0, 3, 3, 0xa0a0a0, 2, 2, 0x808080, // crush
        96, 32, 0xffc60c,    // title
        96, 48, 0x695000 })); // about
    // Fourteen 16 x 16 frames; frame i uses CUBES[i - 7] once i reaches 7.
    int[] cubes = new int[14 * 3];
    for (int i = 0; i < 14; i++) {
      cubes[i * 3] = 16;
      cubes[i * 3 + 1] = 16;
      cubes[i * 3 + 2] = i < 7 ? 0xffff80 : CUBES[i - 7]; // 7 thunder, then 7 cubes
    }
    write(dir + "datac.dat", frames(cubes));
    // Thirty-six frames: the first two are 12 x 12 and the other 34 are 24 x 24.
    int[] lama = new int[36 * 3];
    for (int i = 0; i < 36; i++) {
      lama[i * 3] = i < 2 ? 12 : 24;
      lama[i * 3 + 1] = i < 2 ? 12 : 24;
      lama[i * 3 + 2] = i == 0 ? 0x3070ff : i == 1 ? 0xe03030 : 0xd8c8a0; // sprite A, sprite B, lama
    }
    write(dir + "datal.dat", frames(lama));
    write(dir + "icq.png", png(64, 64, 0x30c030));
    write(dir + "redboss.png", png(64, 64, 0xe03030));

    StringBuilder text = new StringBuilder();
    // Each pair becomes "key:" on one line and its text on the next.
    for (int i = 0; i < TEXTS.length; i += 2) text.append(TEXTS[i]).append(":\n").append(TEXTS[i + 1]).append('\n');
    ByteArrayOutputStream lang = new ByteArrayOutputStream();
    // writeUTF puts a two-byte length first, so the whole text must encode to at most 65535 bytes
    // or the call throws.
    new DataOutputStream(lang).writeUTF(text.toString());
    write(dir + "lang.dat", lang.toByteArray());
  }

  // one skipped byte, then each frame: width, height, length (low byte first), the PNG after IHDR's data, without IEND
  static byte[] frames(int[] frames) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The reader skips this leading zero byte before the first frame.
    out.write(0);
    for (int i = 0; i < frames.length; i += 3) {
      byte[] png = png(frames[i], frames[i + 1], frames[i + 2]);
      // Offset 29 skips the 8-byte signature, IHDR's length and type (8) and its 13 data bytes, so
      // each kept part starts with IHDR's CRC. The 12 bytes subtracted are the empty IEND chunk.
      int length = png.length - 29 - 12;
      // write(int) keeps only the low byte, so both dimensions must be below 256.
      out.write(frames[i]);
      out.write(frames[i + 1]);
      out.write(length & 0xff);
      // Two bytes hold the length, so a frame's kept part must stay under 65536 bytes.
      out.write(length >> 8);
      out.write(png, 29, length);
    }
    return out.toByteArray();
  }

  // a palette PNG of one colour
  static byte[] png(int width, int height, int rgb) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
    // Bit depth 8 and colour type 3 mean one palette index per pixel. Only the low byte of each
    // big-endian size is set.
    chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 3, 0, 0, 0 });
    chunk(out, "PLTE", new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
    ByteArrayOutputStream pixels = new ByteArrayOutputStream();
    DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
    // For a 16 x 16 frame this deflates 272 zero bytes. Each row is a filter byte of 0 followed by
    // palette index 0, the single PLTE entry.
    deflater.write(new byte[(width + 1) * height]); // each row: filter 0, then colour 0
    // Closing finishes the deflate stream, so pixels holds the complete data before it is read.
    deflater.close();
    chunk(out, "IDAT", pixels.toByteArray());
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
    DataOutputStream chunk = new DataOutputStream(out);
    // DataOutputStream writes the length big-endian, as PNG requires.
    chunk.writeInt(data.length);
    CRC32 crc = new CRC32();
    // The CRC covers the type and the data but not the length.
    crc.update(type.getBytes("US-ASCII"));
    crc.update(data);
    chunk.writeBytes(type);
    chunk.write(data);
    // The cast keeps the low 32 bits of the CRC value.
    chunk.writeInt((int) crc.getValue());
  }

  static void write(String path, byte[] data) throws IOException {
    // Any existing file is overwritten, and the stream is closed even if the write fails.
    try (FileOutputStream out = new FileOutputStream(path)) {
      out.write(data);
    }
  }
}
