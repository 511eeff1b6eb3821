import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends Canvas implements Runnable {

    private static GameCanvas instance;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static boolean initDone;
    public static int scrollX;
    public static int scrollY;
    private static int phase;
    private static int menuIndex = 2;
    public static Random random = new Random();
    private static SceneManager scene;
    static Font font;
    static short fontHeight;
    public static Graphics graphics;
    private static int keyMask;
    public static int keysPressed;
    public static int keysDown;
    private static int releasedMask;
    private static int inputDelay;
    public static int gameState = 998;
    public static boolean paused;
    private static boolean sleeping;
    private static byte[][] tileData = new byte[1][];
    public static int[] mapColumns;
    public static int[] mapRows;
    private static int[] layerSize;
    private static int[] tilesPerRow = new int[2];
    private static Image[] tileImages = new Image[3];
    private static Image[] uiImages = new Image[4];
    private static int wrapWidth;
    private static int wrapHeight;
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    private int cacheLeft;
    private int cacheRight;
    private int cacheTop;
    private int cacheBottom;
    public static int selectedSlot = 0;
    public static boolean redrawAll = true;
    public static boolean needsRedraw;
    private static byte pendingMove;
    public static Image ceoImage;
    public static int[] playerStats;
    public static int statCount;
    private static int[] levelStats;
    private static boolean fullMenu;
    private static boolean fiveItemMenu;
    public static boolean soundOn;
    private static int keyLayout;
    private static String lastSoundText;
    private long frameStart;
    private static int loadStep;
    public static int level;
    private static byte selectOffset;
    private static boolean pageDone;
    private static boolean soundEnabled;
    private static byte detailKind;
    public static boolean storyActive;
    private static boolean returned;
    private static Image uiImage;
    private static Image hpImage;
    private static Image mpImage;
    private static Image readyImage;
    private static Image countdownImage;
    private static Image numImage;
    private static Image p1p2Image;
    private int initStage;
    private int fadeTimer;
    private static int storyIndex;
    private static int textTimer;
    private String[] storyText;
    private int[] textFlags;
    private int lastState;
    private long frameDelay;
    public static int[] choice;
    private static int spareCounter;
    private static int menuMode;
    private static byte[] startupData;
    private int dialogTimer;
    private int bgOffsetX;
    private int bgOffsetY;
    private int bgPhase;
    private static Image backImage;
    private static Image headImage;
    private static Image headSelImage;
    private static Image chooseBackImage;
    private String[] fighterText;
    private static boolean choicesReset;
    public static boolean victory;
    public static boolean defeat;
    public static boolean showingResult;
    private static boolean showingReady;
    private int resultTimer;
    private int hudTimer;
    public static boolean levelCleared;
    private static int tileDrawX;
    private static int tileDrawY;
    private int subIndex;
    private String[] menuLabels;
    private int menuCursor;
    private int[] menuIdsA;
    private int[] menuIdsB;
    private static int returnState;
    private static int selectedIndex;
    private static int optionCount;
    private boolean fromMenu;
    private static Image lastImage;
    private static Image moreImage;
    private static int dialogWidth;
    private static int dialogHeight;
    private String[] introText;
    private String[] endingText;
    private int scrollWait;
    private int scrollPos;
    private int scrollState;
    private int scrollStep;
    private int selectedMenu;
    private String[] menuNames;
    private int[] menuIdsFull;
    private int[] menuIdsShort;
    private static boolean showScene;
    private static int fadeLevel;
    public static Image portraitNvHuang;
    public static Image portraitNanHuang;
    public static Image portraitNanAct;
    public static Image portraitNvPuke;
    public static Image portraitNvAct;
    public static Image portraitBoss;
    public static int respawnX;
    public static int respawnY;
    private static Player player;
    private static String[] mimeTypes;
    private static String currentTrack;
    private boolean soundChoice;
    private boolean logoShown;
    private boolean introFade;
    private boolean askingSound;
    private int stepCounter;
    private Image logoImage;
    private Image soundAskImage;
    private Image bgImage;
    private Image[] logoImages;
    private static int canvasWidth;
    private static int canvasHeight;
    private int logoTick;
    private int[] logoX;
    private int[] offsetTable;
    private int[] laneIds;
    private int logoBaseY;
    private static int frameLength;
    private int[][] sceneTable;
    private static int sceneIndex;
    private Image lane0Image;
    private Image lane2Image;
    private boolean smallScreen;

    static {
        playerStats = new int[]{1, 100, 100, 100, 100, 1, 100, 100, 100, 100};
        statCount = 3;
        levelStats = new int[3];
        fullMenu = true;
        fiveItemMenu = true;
        soundOn = false;
        keyLayout = 1;
        String[] blanks = new String[1];
        blanks[0] = "\u0422\u044b \u0443\u043c\u0440\u0451\u0448";
        lastSoundText = "";
        level = 0;
        soundEnabled = false;
        storyActive = false;
        choice = new int[]{3, 1};
        spareCounter = 0;
        menuMode = 0;
        // initial scene records, 19 bytes each
        startupData = new byte[]{
            1, 0, 12, 0, 0, 0, 0, 0, -106, 0, -48, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 3, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 3, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 3, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 3, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 3, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 0, 13, 0, 0, 99, 0, 0, -20, 0, -48, 0, 0, 0, 0, 0, 0, 0, 99,
            1, 7, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 7, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 7, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 7, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 7, 12, 0, 0, 1, 1, 0, 8, 0, 127, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 2, 12, 0, 0, 1, 1, 0, -56, 0, -48, 0, 0, 0, 0, 0, 0, 0, 0
        };
        optionCount = 2;
        dialogWidth = screenWidth;
        dialogHeight = screenHeight;
        showScene = true;
        mimeTypes = new String[]{"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
        currentTrack = "";
        frameLength = 40;
        sceneIndex = 0;
    }

    public GameCanvas() {
        this.storyText = new String[]{
            "\u0001\u738b\u5b50\uff1a\u56fd\u738b\u5e1d\u4e0b\u3002\u6211\u6765\u6551\u4f60\u4e86~\uff01 ",
            "\u0001\u63094/6\u952e\u63a7\u5236\u89d2\u8272\u79fb\u52a8\u3002\u63095\u952e\u653b\u51fb\u3002\u63092\u952e\u8df3\u8dc3 ",
            "\u000b\u63092\u952e\u8df3\u8dc3\u8fde\u7eed\u6309\u4e24\u4e0b\u4e3a\u4e8c\u6bb5\u8df3\uff0c\u8df3\u8dc3\u7684\u65b9\u5411\u53d6\u51b3\u4e8e\u4eba\u7269\u7684\u671d\u5411\u3002 ",
            "\u000b\u4e00\u4e9b\u65e0\u6cd5\u8df3\u8dc3\u901a\u8fc7\u7684\u77f3\u5899\u63095\u952e\u6253\u7834\u4fbf\u53ef\u901a\u8fc7\u3002 "
        };
        this.textFlags = new int[70];
        this.frameDelay = 20L;
        this.dialogTimer = 0;
        this.fighterText = new String[]{
            "\u0425\u043e\u0440\u043e\u0448 \u0432 \u0431\u043b\u0438\u0436\u043d\u0435\u043c \u0431\u043e\u044e \u0441 \u043e\u0440\u0443\u0436\u0438\u0435\u043c",
            "\u0414\u0436\u043e\u0438: \u041f\u0435\u0440\u0435\u0432\u0451\u043b Lingvo7",
            "\u041f\u0440\u0438\u0441\u043e\u0435\u0434\u0438\u043d\u0438\u043b\u0430\u0441\u044c \u0432 \u0431\u043e\u0440\u044c\u0431\u0443",
            "\u0425\u043e\u0440\u043e\u0448\u043e \u0431\u043e\u0440\u0438\u0442\u044c\u0441\u044f \u0432 \u0431\u043b\u0438\u0436\u043d\u0435\u043c \u0431\u043e\u044e.",
            "\u0425\u043e\u0440\u043e\u0448\u043e \u043f\u0440\u0438 \u043e\u0440\u0443\u0436\u0438\u0438"
        };
        byte[] magicPower = {
            4, 6, 8, 10, 12, 14, 16, 18, 20, 24, 24, 29, 4, 3, 8, 5,
            12, 6, 18, 7, 24, 8, 30, 9, 2, 6, 4, 10, 6, 14,
            8, 18, 10, 24, 12, 29
        };
        int[] specialLevel = {
            0, 1, 2
        };
        int[] magicPowerLevel = {
            0, 0, 0, 0, 0, 1, 1, 1, 1, 2,
            2, 2, 2, 2, 4, 4, 4, 1, 1, 5,
            1, 0, 5, 0
        };
        this.subIndex = 0;
        this.menuLabels = new String[]{
            "\u0412\u044b\u0439\u0442\u0438 ",
            "\u0411\u043e\u0440\u044c\u0431\u0430 ",
            "\u0411\u044b\u0441\u0442\u0440\u0430\u044f \u0431\u0438\u0442\u0432\u0430",
            "\u0417\u0432\u0443\u043a",
            "\u0421\u043f\u0440\u0430\u0432\u043a\u0430",
            "\u041e \u043d\u0430\u0441",
            "\u0412\u044b\u0439\u0442\u0438 ",
            "\u0411\u043e\u043b\u044c\u0448\u0435 \u0438\u0433\u0440",
            ""
        };
        this.menuIdsA = new int[]{
            1, 2, 3, 4, 5, 6
        };
        this.menuIdsB = new int[]{
            2, 7, 3, 4, 5, 6, 6
        };
        this.introText = new String[]{
            "\u041a\u043e\u0440\u043e\u043b\u044c", "\u041c\u0430\u043b\u0435\u043d\u044c\u043a\u0430\u044f \u043a\u043e\u0440\u043e\u043b\u0435\u0432\u0430 ", "\u0422\u0451\u043c\u043d\u044b\u0435",
            "\u0413\u0440\u0430\u043c\u043c \u043f\u043e\u0434\u0437\u0435\u043c\u043d\u043e\u0439 \u0442\u044e\u0440\u044c\u043c\u0435 ... ...", "\u4e8e\u662f\u6211\u4eec\u7684J\u738b\u5b50",
            "\u0433\u0435\u0440\u043e\u0439", "\u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c", "\u0412\u043e\u0441\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435",
            "\u0412\u043e\u0439\u043d\u044b.", "\u0426\u0435\u043b\u044c: \u0440\u0435\u043b\u044c\u0435\u0444 \u0441\u043c\u0435\u0440\u0442\u0438", "\u0412\u043e\u043f\u0440\u043e\u0441\u044b ",
            "\u041f\u043e\u0431\u0435\u0434\u0438\u043b\u0438", "\u041d\u043e, \u043a\u0430\u043a \u0443\u0440\u043e\u0434\u043b\u0438\u0432\u044b\u0435 \u0441\u0438\u043b\u044b", "\u0412\u0435\u043b\u0438\u043a\u0438\u0439 \u0412\u0440\u0430\u0433"
        };
        this.endingText = new String[]{
            "\u041f\u0440\u0438\u043d\u0446 \u0420\u0430\u0434\u043e\u0441\u0442\u0438", "\u0421\u043f\u0430\u0441\u0435\u043d\u044b", "\u041a\u043b\u043e\u0443\u043d\u044b",
            "\u043d\u0430\u043a\u0430\u0437\u0430\u043d\u0438\u044f", "\u041a\u0437\u043d\u044c", "\u0412 \u0442\u0435\u043c\u043d\u043e\u0442\u0435", "\u041f\u0440\u0438\u043d\u0446 \u043a\u0430\u0440\u0442\u044b", "\u0445\u0440\u0430\u0431\u0440\u043e\u0441\u0442\u044c",
            "\u041b\u0438\u0437\u0430", "\u041f\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u043b\u0430 \u0442\u0430\u043a\u0436\u0435, \u0432\u0441\u0435\u0433\u0434\u0430 \u0431\u0443\u0434\u0435\u0442 \u043e\u0441\u0442\u0430\u0432\u0430\u0442\u044c\u0441\u044f",
            "\u0421 \u0440\u043e\u0434\u0438\u0442\u0435\u043b\u044f\u043c\u0438", "\u041d\u0435 \u043f\u043e\u0437\u0432\u043e\u043b\u044f\u0439\u0442\u0435 \u0438\u043c \u0431\u0435\u0441\u043f\u043e\u043a\u043e\u0438\u0442\u044c\u0441\u044f \u043e",
            "\u041e\u0431\u043b\u0430\u0447\u043d\u043e\u0441\u0442\u044c \u043e\u0442\u0441\u0442\u0443\u043f\u0438\u043b\u0430, \u0444\u043b\u0430\u0442\u0442\u0435\u0440", "\u041a\u043e\u0440\u043e\u043b\u0435\u0432\u0441\u0442\u0432\u043e",
            "\u0421\u043f\u043e\u043a\u043e\u0439\u0441\u0442\u0432\u0438\u0435 \u0432 \u043f\u0440\u043e\u0448\u043b\u043e\u0435", "", "", "", "   \u5168\u5267\u7ec8\u3002  "
        };
        this.scrollWait = 0;
        this.scrollPos = 0;
        this.scrollState = 0;
        this.scrollStep = 1;
        String[] menuB = {
            "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c", "\u0412 \u043c\u0435\u043d\u044e", "\u041f\u043e\u043c\u043e\u0449\u044c", "\u0412\u044b\u0439\u0442\u0438 "
        };
        this.selectedMenu = 0;
        this.menuNames = new String[]{
            "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c", "\u0412 \u043c\u0435\u043d\u044e", "Music", "\u041f\u043e\u043c\u043e\u0449\u044c",
            "\u0412\u044b\u0439\u0442\u0438 "
        };
        this.menuIdsFull = new int[]{
            0, 1, 2, 3, 4
        };
        this.menuIdsShort = new int[]{
            0, 1, 3, 4
        };
        int[] mpCost = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 41, 2, 2,
            81, 61, 2, 2, 2, 41, 1, 2, 11, 81, 2, 2,
            2, 1, 41, 1, 81, 11, 2, 2, 2, 2, 71, 91,
            11, 2, 2, 2, 2, 71, 31, 21, 51, 21, 2, 2,
            2, 31, 71, 2, 21, 51, 2, 2, 2, 31, 2, 2,
            2, 51, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2
        };
        int[][] stateA = new int[3][];
        stateA[0] = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 43, 2, 2,
            83, 63, 2, 2, 2, 43, 3, 2, 13, 83, 2, 2,
            2, 3, 43, 0, 83, 13, 2, 2, 2, 2, 70, 91,
            10, 2, 2, 2, 2, 73, 33, 20, 53, 23, 2, 2,
            2, 33, 73, 2, 23, 53, 2, 2, 2, 33, 2, 2,
            2, 53, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        stateA[1] = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 40, 2, 2,
            80, 60, 2, 2, 2, 40, 0, 2, 10, 80, 2, 2,
            2, 2, 40, 0, 80, 10, 2, 2, 2, 2, 30, 90,
            10, 2, 2, 2, 2, 70, 30, 20, 50, 20, 2, 2,
            2, 30, 70, 2, 20, 50, 2, 2, 2, 30, 2, 2,
            2, 50, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        stateA[2] = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 43, 2, 2,
            73, 63, 2, 2, 2, 43, 3, 2, 13, 63, 2, 2,
            2, 3, 43, 0, 63, 13, 2, 2, 2, 2, 80, 91,
            10, 2, 2, 2, 2, 83, 53, 20, 33, 23, 2, 2,
            2, 53, 83, 2, 23, 33, 2, 2, 2, 53, 2, 2,
            2, 30, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        String[][] menuTexts = {
            {
                "\u0416\u0438\u0437\u043d\u044c \u043f\u043e \u044d\u043a\u0441\u043f\u043b\u0443\u0430\u0442\u0430\u0446\u0438\u0438 ", "\u0417\u0430\u043a\u043b\u0438\u043d\u0430\u043d\u0438\u0435",
                "\u0421\u0438\u043b\u044c\u043d\u044b\u0435 \u0430\u0442\u0430\u043a\u0438", "\u0411\u0440\u043e\u0441\u0438\u0432 \u0431\u0443\u043c\u0435\u0440\u0430\u043d\u0433\u043e\u0432 ", "\u0421\u0442\u0440\u0435\u043b\u044c\u0431\u0430 ", "\u0411\u043e\u043c\u0431\u044b",
                "\u0421\u0432\u044f\u0442\u043e\u0439 \u0429\u0438\u0442 ", "\u0411\u0440\u043e\u043d\u0435\u0432\u0430\u044f \u0437\u0430\u0449\u0438\u0442\u0430 ", "\u0411\u043b\u043e\u043a",
                "5-\u0431\u0430\u043b\u043b\u044c\u043d\u043e\u0439 \u0443\u0432\u0435\u043b\u0438\u0447\u0435\u043d\u0438\u0435 "
            },
            {
                "\u0416\u0438\u0437\u043d\u044c \u043f\u043e \u044d\u043a\u0441\u043f\u043b\u0443\u0430\u0442\u0430\u0446\u0438\u0438 ", "\u0417\u0430\u043a\u043b\u0438\u043d\u0430\u043d\u0438\u0435",
                "\u0421\u0438\u043b\u044c\u043d\u044b\u0435 \u0430\u0442\u0430\u043a\u0438", "\u0411\u0440\u043e\u0441\u0438\u0432 \u0431\u0443\u043c\u0435\u0440\u0430\u043d\u0433\u043e\u0432 ", "\u0421\u0442\u0440\u0435\u043b\u044c\u0431\u0430 ", "\u0411\u043e\u043c\u0431\u044b",
                "\u0421\u0432\u044f\u0442\u043e\u0439 \u0429\u0438\u0442 ", "\u0411\u0440\u043e\u043d\u0435\u0432\u0430\u044f \u0437\u0430\u0449\u0438\u0442\u0430 ", "\u0411\u043b\u043e\u043a",
                "5-\u0431\u0430\u043b\u043b\u044c\u043d\u043e\u0439 \u0443\u0432\u0435\u043b\u0438\u0447\u0435\u043d\u0438\u0435 "
            },
            {
                "\u0416\u0438\u0437\u043d\u044c \u043f\u043e \u044d\u043a\u0441\u043f\u043b\u0443\u0430\u0442\u0430\u0446\u0438\u0438 ", "\u0417\u0430\u043a\u043b\u0438\u043d\u0430\u043d\u0438\u0435",
                "\u0423\u0434\u0430\u0440 \u0441\u0438\u043b\u044b", "\u0421\u0442\u0440\u0435\u043b\u044c\u0431\u0430 ", "\u041a\u043e\u043b\u043b\u044e\u0447\u043a\u0438", "\u0411\u043e\u043c\u0431\u044b",
                "\u0421\u0432\u044f\u0442\u043e\u0439 \u0429\u0438\u0442 ", "\u0412\u043e\u0441\u043a\u0440\u0435\u0441\u0435\u043d\u0438\u0435 ", "\u041f\u043e\u0431\u0435\u0433 \u043c\u0430\u0433\u0438\u0438",
                "5-\u0431\u0430\u043b\u043b\u044c\u043d\u043e\u0439 \u0443\u0432\u0435\u043b\u0438\u0447\u0435\u043d\u0438\u0435 "
            }
        };
        this.logoShown = true;
        this.introFade = true;
        this.askingSound = true;
        this.bgImage = null;
        this.logoX = new int[]{
            48, 120, 190
        };
        this.offsetTable = new int[]{
            16, 14, 5, 1, -3, -2, 2
        };
        int[] offsetTable2 = {
            16, 12, 2, -8, -12
        };
        int[] laneIds = new int[4];
        laneIds[0] = 18;
        laneIds[1] = 15;
        laneIds[2] = -2;
        this.laneIds = laneIds;
        this.logoBaseY = 72;
        int[][] sceneRows = new int[34][];
        int[] row0 = new int[7];
        row0[0] = 2;
        row0[1] = this.offsetTable[6];
        row0[3] = this.offsetTable[6];
        row0[4] = 1;
        row0[5] = this.offsetTable[6];
        row0[6] = 500;
        sceneRows[0] = row0;
        int[] row1 = new int[7];
        row1[0] = 2;
        row1[1] = this.offsetTable[2];
        row1[3] = this.offsetTable[2];
        row1[4] = 1;
        row1[5] = this.offsetTable[2];
        row1[6] = frameLength;
        sceneRows[1] = row1;
        int[] row2 = new int[7];
        row2[0] = 2;
        row2[1] = this.offsetTable[1];
        row2[3] = this.offsetTable[1];
        row2[4] = 1;
        row2[5] = this.offsetTable[1];
        row2[6] = frameLength;
        sceneRows[2] = row2;
        int[] row3 = new int[8];
        row3[0] = 2;
        row3[1] = this.offsetTable[0];
        row3[3] = this.offsetTable[0];
        row3[4] = 1;
        row3[5] = this.offsetTable[0];
        row3[6] = frameLength;
        row3[7] = 2;
        sceneRows[3] = row3;
        sceneRows[4] = new int[]{-1, this.laneIds[0], -1, this.laneIds[0], -1, this.laneIds[0], frameLength};
        sceneRows[5] = new int[]{-1, this.laneIds[0], 5, this.laneIds[0], -1, this.laneIds[0], frameLength};
        sceneRows[6] = new int[]{-1, this.laneIds[0], 5, this.laneIds[1], -1, this.laneIds[0], frameLength};
        sceneRows[7] = new int[]{-1, this.laneIds[0], 5, this.laneIds[2], -1, this.laneIds[0], frameLength};
        sceneRows[8] = new int[]{-1, this.laneIds[0], 5, this.laneIds[3], -1, this.laneIds[0], frameLength};
        sceneRows[9] = new int[]{-1, this.laneIds[0], 5, this.laneIds[0], -1, this.laneIds[0], frameLength};
        sceneRows[10] = new int[]{-1, this.laneIds[0], 5, this.laneIds[1], 5, this.laneIds[0], frameLength, 1};
        sceneRows[11] = new int[]{-1, this.laneIds[0], 5, this.laneIds[2], 5, this.laneIds[1], frameLength};
        sceneRows[12] = new int[]{5, this.laneIds[0], 5, this.laneIds[3], 5, this.laneIds[2], frameLength};
        sceneRows[13] = new int[]{5, this.laneIds[1], 5, this.laneIds[0], 5, this.laneIds[3], frameLength};
        sceneRows[14] = new int[]{5, this.laneIds[2], 5, this.laneIds[1], 5, this.laneIds[0], frameLength};
        sceneRows[15] = new int[]{5, this.laneIds[3], 5, this.laneIds[2], 5, this.laneIds[1], frameLength};
        sceneRows[16] = new int[]{5, this.laneIds[0], 5, this.laneIds[3], 5, this.laneIds[2], frameLength};
        sceneRows[17] = new int[]{5, this.laneIds[1], 5, this.laneIds[0], 5, this.laneIds[3], frameLength};
        sceneRows[18] = new int[]{5, this.laneIds[2], 2, this.offsetTable[0], 5, this.laneIds[0], frameLength};
        sceneRows[19] = new int[]{5, this.laneIds[3], 2, this.offsetTable[1], 5, this.laneIds[1], frameLength};
        sceneRows[20] = new int[]{5, this.laneIds[0], 2, this.offsetTable[2], 5, this.laneIds[2], frameLength};
        sceneRows[21] = new int[]{5, this.laneIds[1], 2, this.offsetTable[3], 5, this.laneIds[3], frameLength};
        sceneRows[22] = new int[]{5, this.laneIds[2], 2, this.offsetTable[4], 5, this.laneIds[0], frameLength};
        sceneRows[23] = new int[]{5, this.laneIds[3], 2, this.offsetTable[5], 5, this.laneIds[1], frameLength};
        sceneRows[24] = new int[]{3, this.offsetTable[0], 2, this.offsetTable[6], 5, this.laneIds[2], frameLength};
        sceneRows[25] = new int[]{3, this.offsetTable[1], 2, this.offsetTable[6], 5, this.laneIds[3], frameLength};
        sceneRows[26] = new int[]{3, this.offsetTable[2], 2, this.offsetTable[6], 5, this.laneIds[0], frameLength};
        sceneRows[27] = new int[]{3, this.offsetTable[3], 2, this.offsetTable[6], 5, this.laneIds[1], frameLength};
        sceneRows[28] = new int[]{3, this.offsetTable[4], 2, this.offsetTable[6], 5, this.laneIds[2], frameLength};
        sceneRows[29] = new int[]{3, this.offsetTable[5], 2, this.offsetTable[6], 5, this.laneIds[3], frameLength};
        sceneRows[30] = new int[]{4, this.offsetTable[0], 2, this.offsetTable[6], 3, this.offsetTable[6], frameLength};
        sceneRows[31] = new int[]{4, this.offsetTable[1], 2, this.offsetTable[6], 3, this.offsetTable[6], frameLength};
        sceneRows[32] = new int[]{4, this.offsetTable[2], 2, this.offsetTable[6], 3, this.offsetTable[6], frameLength};
        sceneRows[33] = new int[]{4, this.offsetTable[6], 2, this.offsetTable[6], 3, this.offsetTable[6], 1000};
        this.sceneTable = sceneRows;
        this.lane0Image = null;
        this.lane2Image = null;
        this.setFullScreenMode(true);
        GameCanvas.font = Font.getFont(64, 0, 8);
        GameCanvas.instance = this;
        new Thread(this).start();
        try {
            InputStream is;
            if ((is = this.getClass().getResourceAsStream("/sound1.mid")) != null) {
                (GameCanvas.player = Manager.createPlayer(is, "audio/midi")).realize();
            }
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void releaseImages() {
        GameCanvas.tileImages[0] = null;
        GameCanvas.tileImages[1] = null;
        GameCanvas.tileImages[2] = null;
        GameCanvas.portraitBoss = null;
        GameCanvas.portraitNvHuang = null;
        GameCanvas.portraitNanHuang = null;
        GameCanvas.portraitNanAct = null;
        GameCanvas.portraitNvPuke = null;
        GameCanvas.portraitNvAct = null;
        SceneManager.resetPool();
    }

    private static void loadUiImages() {
        try {
            if (GameCanvas.numImage == null) {
                GameCanvas.numImage = Image.createImage("/UI/num.png");
            }
            if (GameCanvas.uiImage == null) {
                GameCanvas.uiImage = Image.createImage("/UI/ui.png");
            }
            if (GameCanvas.hpImage == null) {
                GameCanvas.hpImage = Image.createImage("/UI/hp.png");
            }
            if (GameCanvas.mpImage == null) {
                GameCanvas.mpImage = Image.createImage("/UI/mp.png");
            }
            if (GameCanvas.readyImage == null) {
                GameCanvas.readyImage = Image.createImage("/UI/ready.png");
            }
            if (GameCanvas.countdownImage != null) {
                return;
            }
            GameCanvas.countdownImage = Image.createImage("/UI/321.png");
        } catch (Exception ex) {
        }
    }

    private static boolean loadSplashImage(final int n, final String s) {
        try {
            GameCanvas.uiImages[0] = Image.createImage(s);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public final void activate() {
        Display.getDisplay(cMIDlet.instance).setCurrent(this);
    }

    public static void clearDisplay() {
        Display.getDisplay(cMIDlet.instance).setCurrent(null);
    }

    public final void paint(final Graphics graphics) {
        GameCanvas.keysPressed = ~GameCanvas.keysDown & GameCanvas.keyMask;
        GameCanvas.keysDown = GameCanvas.keyMask;
        GameCanvas.graphics = graphics;
        setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        try {
            switch (GameCanvas.gameState) {
                case -7: {
                    this.drawExitConfirm(GameCanvas.graphics);
                    break;
                }
                case -6: {
                    drawQuitPrompt(GameCanvas.graphics);
                    break;
                }
                case -5: {
                    drawConfirmScreen(GameCanvas.graphics);
                    break;
                }
                case 1: {
                    GameCanvas.graphics.setColor(0);
                    GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    clearScreen(0);
                    break;
                }
                case 2: {
                    this.advanceLoading();
                    break;
                }
                case 3: {
                    if (GameCanvas.phase <= 0) {
                        clearScreen(0);
                        GameCanvas.phase = 1;
                    }
                    if (GameCanvas.loadStep != 0 && GameCanvas.loadStep != 1) {
                        if (GameCanvas.loadStep == 2) {
                            GameCanvas.scene = new SceneManager();
                        } else if (GameCanvas.loadStep < 3 || GameCanvas.loadStep > 12) {
                            if (GameCanvas.loadStep >= 13 && GameCanvas.loadStep <= 14) {
                                if (GameCanvas.loadStep == 13) {
                                    this.loadAnimations();
                                } else {
                                    GameCanvas.wrapWidth = (GameCanvas.screenWidth + (GameCanvas.tileWidth << 1)) & ~(GameCanvas.tileWidth - 1);
                                    GameCanvas.wrapHeight = (GameCanvas.screenHeight - 16 + (GameCanvas.tileHeight << 1)) & ~(GameCanvas.tileHeight - 1);
                                }
                            } else if (GameCanvas.loadStep != 15) {
                                GameCanvas.gameState = 5;
                                if (GameCanvas.soundEnabled) {
                                    this.playMusic("soundopen", true, 1);
                                }
                                GameCanvas.phase = 1;
                                break;
                            }
                        }
                    }
                    clearScreen(0);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(16777215);
                    GameCanvas.graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430", GameCanvas.screenWidth - GameCanvas.font.charWidth('\u54c8') * 6 >> 1, GameCanvas.screenHeight - GameCanvas.fontHeight >> 1, 0);
                    ++GameCanvas.loadStep;
                    break;
                }
                case 4: {
                    setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    clearScreen(0);
                    GameCanvas.graphics.setColor(16711680);
                    GameCanvas.graphics.drawString("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043f\u0443\u043d\u043a\u0442\u044b:" + GameCanvas.level, 0, GameCanvas.screenHeight / 2, 0);
                    break;
                }
                case 5: {
                    clearScreen(0);
                    if (GameCanvas.uiImages[0] == null) {
                        loadSplashImage(0, "/splash.png");
                    }
                    GameCanvas.graphics.drawImage(GameCanvas.uiImages[0], GameCanvas.screenWidth / 2 - GameCanvas.uiImages[0].getWidth() / 2, 0, 20);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(0);
                    GameCanvas.graphics.drawString("<" + this.menuLabels[GameCanvas.menuIndex] + ">", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("<" + this.menuLabels[GameCanvas.menuIndex] + ">")) / 2 + 1, GameCanvas.screenHeight - 40 + 1, 0);
                    if (GameCanvas.menuIndex == 7) {
                        GameCanvas.graphics.setColor(16711680);
                    } else {
                        GameCanvas.graphics.setColor(16777215);
                    }
                    GameCanvas.graphics.drawString("<" + this.menuLabels[GameCanvas.menuIndex] + ">", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("<" + this.menuLabels[GameCanvas.menuIndex] + ">")) / 2, GameCanvas.screenHeight - 40, 0);
                    int n = 5;
                    if (isKeyPressed(4112)) {
                        if (GameCanvas.fullMenu) {
                            n = 6;
                            --this.menuCursor;
                            if (this.menuCursor < 0) {
                                this.menuCursor = 5;
                            }
                            if (!GameCanvas.fiveItemMenu && this.menuIdsB[this.menuCursor] == 3) {
                                --this.menuCursor;
                            }
                        } else {
                            --this.menuCursor;
                            if (this.menuCursor < 0) {
                                this.menuCursor = 4;
                            }
                            if (!GameCanvas.fiveItemMenu && this.menuIdsA[this.menuCursor] == 3) {
                                --this.menuCursor;
                            }
                        }
                        GameCanvas.menuIndex = (GameCanvas.fullMenu ? this.menuIdsB[this.menuCursor] : this.menuIdsA[this.menuCursor]);
                    }
                    if (isKeyPressed(8256)) {
                        if (GameCanvas.fullMenu) {
                            ++this.menuCursor;
                            if (this.menuCursor > 5) {
                                this.menuCursor = 0;
                            }
                            if (!GameCanvas.fiveItemMenu && this.menuIdsB[this.menuCursor] == 3) {
                                ++this.menuCursor;
                            }
                        } else {
                            ++this.menuCursor;
                            if (this.menuCursor > n - 1) {
                                this.menuCursor = 0;
                            }
                            if (!GameCanvas.fiveItemMenu && this.menuIdsA[this.menuCursor] == 3) {
                                ++this.menuCursor;
                            }
                        }
                        GameCanvas.menuIndex = (GameCanvas.fullMenu ? this.menuIdsB[this.menuCursor] : this.menuIdsA[this.menuCursor]);
                    }
                    if (isKeyPressed(49184)) {
                        switch (GameCanvas.menuIndex) {
                            case 1: {
                                GameCanvas.menuMode = 0;
                                this.startNewGame();
                                GameCanvas.gameState = 12;
                                TextPager.stop();
                                break;
                            }
                            case 2: {
                                GameCanvas.menuMode = 1;
                                this.startNewGame();
                                GameCanvas.gameState = 100;
                                loadChooseImages();
                                TextPager.stop();
                                break;
                            }
                            case 3:
                            case 4:
                            case 5: {
                                selectMenuItem(GameCanvas.menuIndex);
                                break;
                            }
                            case 6: {
                                if (GameCanvas.fullMenu) {
                                    GameCanvas.gameState = -7;
                                    this.fromMenu = false;
                                    break;
                                }
                                GameCanvas.gameState = 0;
                                break;
                            }
                            case 7: {
                                GameCanvas.gameState = -5;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                case 7: {
                    if (GameCanvas.storyActive) {
                        this.drawMap(SceneManager.cameraX, SceneManager.cameraY);
                        SceneManager.render();
                        this.showStoryText();
                        break;
                    }
                    if (GameCanvas.showingReady) {
                        this.drawMap(SceneManager.cameraX, SceneManager.cameraY);
                        SceneManager.render();
                        this.drawHud();
                        ++this.resultTimer;
                        if (this.resultTimer > 20) {
                            drawImageClip(GameCanvas.countdownImage, GameCanvas.screenWidth / 2 - 14, GameCanvas.screenHeight / 2 - 20, 28, 40, (this.resultTimer / 15 - 2) * 28, 0);
                        } else if (this.resultTimer >= 0) {
                            drawImageClip(GameCanvas.readyImage, GameCanvas.screenWidth / 2 - 55, GameCanvas.screenHeight / 2 - 24, 110, 48, 0, 96);
                        }
                        if (this.resultTimer > 70) {
                            this.resultTimer = 0;
                            GameCanvas.showingReady = false;
                        }
                        break;
                    }
                    if (GameCanvas.showingResult) {
                        this.drawMap(SceneManager.cameraX, SceneManager.cameraY);
                        SceneManager.render();
                        this.drawHud();
                        if (GameCanvas.victory) {
                            drawImageClip(GameCanvas.readyImage, GameCanvas.screenWidth / 2 - 55, GameCanvas.screenHeight / 2 - 24, 110, 48, 0, 0);
                        } else {
                            drawImageClip(GameCanvas.readyImage, GameCanvas.screenWidth / 2 - 55, GameCanvas.screenHeight / 2 - 24, 110, 48, 0, 48);
                        }
                        this.resultTimer++;
                        if (this.resultTimer > 20) {
                            GameCanvas.gameState = 2;
                            if (!GameCanvas.victory) {
                                this.resetGame();
                            }
                            GameCanvas.showingResult = false;
                            this.resultTimer = 0;
                        }
                        if (GameCanvas.menuMode == 0) {
                            this.showStoryText();
                            break;
                        }
                        GameCanvas.storyActive = false;
                        break;
                    }
                    if (isKeyPressed(32768)) {
                        GameCanvas.gameState = 14;
                        loadUiImages();
                    }
                    GameCanvas.scene.tick();
                    this.drawMap(SceneManager.cameraX, SceneManager.cameraY);
                    if (!GameCanvas.showScene) {
                        clearScreen(GameCanvas.fadeLevel);
                    }
                    SceneManager.render();
                    this.drawHud();
                    if (GameCanvas.levelCleared) {
                        this.fadeTransition(GameCanvas.screenWidth / 16, 3);
                    }
                    break;
                }
                case 9: {
                    setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(0);
                    this.drawMap(SceneManager.cameraX, SceneManager.cameraY);
                    SceneManager.render();
                    this.drawHud();
                    drawSoftKeys("\u0412\u044b\u0431\u0440\u0430\u0442\u044c", null);
                    if ((GameCanvas.keysPressed & 0x10000) != 0x0) {
                        if (GameCanvas.level <= 16) {
                            GameCanvas.gameState = 2;
                            GameCanvas.playerStats[1] = GameCanvas.playerStats[2];
                            break;
                        }
                        this.resetGame();
                        break;
                    }
                    if ((GameCanvas.keysPressed & 0x8000) != 0x0) {
                        this.resetGame();
                    }
                    break;
                }
                case 11: {
                    if (isKeyPressed(65536)) {
                        if (GameCanvas.returnState == 0) {
                            GameCanvas.gameState = 5;
                        } else {
                            GameCanvas.gameState = GameCanvas.returnState;
                            GameCanvas.returnState = 0;
                        }
                        GameCanvas.pendingMove = -1;
                        GameCanvas.selectedIndex = 0;
                        GameCanvas.selectOffset = 0;
                        if (GameCanvas.returnState != 0) {
                            GameCanvas.gameState = 5;
                        }
                        break;
                    }
                    if (GameCanvas.detailKind != 3 && GameCanvas.detailKind != 4) {
                        if (GameCanvas.detailKind == 2 && isKeyPressed(49184)) {
                            GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                            GameCanvas.phase = 0;
                            if (!GameCanvas.soundEnabled) {
                                stopMusic();
                            } else if (GameCanvas.returnState == 0) {
                                this.playMusic("soundopen", true, 1);
                            } else {
                                this.playMusic("soundin", true, 1);
                            }
                        }
                    } else if ((GameCanvas.keysPressed & 0x404) != 0x0) {
                        GameCanvas.pendingMove = 2;
                        GameCanvas.phase = 0;
                    } else if (isKeyPressed(51488)) {
                        GameCanvas.pendingMove = 1;
                        GameCanvas.phase = 0;
                    }
                    if (GameCanvas.phase == 0) {
                        GameCanvas.graphics.setColor(0);
                        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    } else if (GameCanvas.phase == 1) {
                        if (GameCanvas.detailKind == 4) {
                            GameCanvas.optionCount = 2;
                            drawDialogText("\u6e38\u620f\u540d\u79f0\uff1a^\u70ed\u8840\u4e89\u9738\u2162\u8d85\u7ea7^KO\u683c\u6597\uff08\u8d85\u503c\uff09^\u516c\u53f8\u540d\u79f0:^\u793a\u4f8b\u6e38\u620f^\u5de5\u4f5c\u5ba4^\u5ba2\u670d\u7535\u8bdd:^12345678^\u5ba2\u670d\u90ae\u7bb1:^support@studio.example", 16770143);
                        } else if (GameCanvas.detailKind == 3) {
                            GameCanvas.optionCount = 6;
                            drawDialogText("\u6545\u4e8b\u4ecb\u7ecd\uff1a^\u4e16\u754c\u683c\u6597\u534f\u4f1a\u6bcf\u4e94^\u5e74\u4e3e\u529e\u4e00\u6b21\u683c\u6597\u4e4b^\u738b\u7684\u9009\u62d4\u8d5b\u9a6c\u4e0a\u5c31^\u8981\u5f00\u59cb\u3002\u5c31\u5728\u8fd9\u65f6^\u4e0a\u5c4a\u7684\u83b7\u80dc\u8005\u827e\u65af^\u88ab\u795e\u79d8\u6697\u6740\u4e86\uff0c\u7ecf^\u8c03\u67e5\u7f6a\u72af\u683c\u6597\u6280\u672f^\u9ad8\u5f3a\u3002\u4e3a\u4e86\u627e\u5230\u51f6^\u624b\uff0c\u8b66\u65b9\u5e0c\u671b\u5728\u8fd9^\u6b21\u683c\u6597\u5927\u8d5b\u4e2d\u627e\u5230^\u90a3\u4e2a\u795e\u79d8\u7684\u6740\u624b\u3002^\u53c2\u52a0\u8fd9\u6b21\u5927\u8d5b\u4e91\u96c6^\u4e86\u4e16\u754c\u5404\u5730\u9ad8\u624b\uff0c^\u8054\u90a6\u8c03\u67e5\u5458\u4e9a\u5a1c\u5949^\u547d\u4e5f\u53c2\u52a0\u4e86\u5927\u8d5b\u3002^\u8c01\u5c06\u6210\u4e3a\u4e16\u754c\u683c\u6597^\u7684\u738b\u8005\u3002^\u8c01\u624d\u662f\u771f\u6b63\u7684\u51f6\u624b^\u2026\u2026^\u5e2e\u52a9\uff1a^4/6\u952e\uff1a^\u5de6\u53f3\u79fb\u52a8^2\u952e\uff1a^\u5411\u4e0a\u8df3\u8dc3^1\u952e\uff1a^\u4e3a\u5411\u5de6\u8df3\u8dc3^3\u952e\uff1a^\u4e3a\u5411\u53f3\u8df3\u8dc3^5\u952e:^\u653b\u51fb\u952e^\u5de6\u8f6f\u952e\uff1a^\u786e\u8ba4/\u529f\u80fd^\u53f3\u8f6f\u952e\uff1a^\u8fd4\u56de^\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e^\u6309\u4e0b\u8c03\u51fa\u5b50\u83dc\u5355", 16770143);
                        } else if (GameCanvas.detailKind == 2) {
                            GameCanvas.optionCount = 1;
                            drawDialogText(GameCanvas.lastSoundText = (GameCanvas.soundEnabled ? "\u0417\u0432\u0443\u043a: \u0432\u043a\u043b" : "\u0417\u0432\u0443\u043a: \u0432\u044b\u043a\u043b"), 16770143);
                        }
                        if ((GameCanvas.detailKind == 3 || GameCanvas.detailKind == 4) && GameCanvas.selectedIndex + 1 != GameCanvas.optionCount) {
                            drawSoftKeys("\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f", null);
                        }
                        if (GameCanvas.detailKind == 2) {
                            drawSoftKeys("\u041e\u041a", null);
                        }
                        drawSoftKeys(null, "\u041d\u0430\u0437\u0430\u0434");
                        final String s = String.valueOf(GameCanvas.selectedIndex + 1) + "/" + GameCanvas.optionCount;
                        drawCenteredText(s, -1, GameCanvas.screenHeight - GameCanvas.fontHeight - 8, 0, 16777215);
                    }
                    ++GameCanvas.phase;
                    break;
                }
                case 12: {
                    this.drawScrollingText(this.introText);
                    break;
                }
                case 13: {
                    this.drawScrollingText(this.endingText);
                    break;
                }
                case 14: {
                    this.drawMainMenu();
                    break;
                }
                case 100: {
                    clearScreen(0);
                    this.scrollBackground(GameCanvas.screenWidth, GameCanvas.screenHeight, 60, 40);
                    drawImageClip(GameCanvas.chooseBackImage, 0, GameCanvas.screenHeight - GameCanvas.chooseBackImage.getHeight(), -1, -1, 0, 0);
                    if (isKeyPressed(4112) && GameCanvas.choice[0] > 0) {
                        --GameCanvas.choice[0];
                        TextPager.stop();
                    }
                    if (isKeyPressed(8256) && GameCanvas.choice[0] < 3) {
                        ++GameCanvas.choice[0];
                        TextPager.stop();
                    }
                    drawImageClip(GameCanvas.headImage, GameCanvas.screenWidth - GameCanvas.headImage.getWidth() - 4, GameCanvas.screenHeight - GameCanvas.headImage.getHeight() - 4 - GameCanvas.chooseBackImage.getHeight(), -1, -1, 0, 0);
                    drawImageClip(GameCanvas.headSelImage, GameCanvas.screenWidth - GameCanvas.headImage.getWidth() - 4 + GameCanvas.choice[0] % 3 * 42, GameCanvas.screenHeight - GameCanvas.headImage.getHeight() - 4 + GameCanvas.choice[0] / 3 * 40 - GameCanvas.chooseBackImage.getHeight(), 42, 40, GameCanvas.choice[0] % 3 * 42, GameCanvas.choice[0] / 3 * 40);
                    TextPager.drawScrolling(GameCanvas.graphics, this.fighterText[GameCanvas.choice[0]], 30, GameCanvas.screenHeight - 100, GameCanvas.screenWidth - 50, 89, 16777215, 1, -1);
                    if (Math.abs(this.bgOffsetX) % 4 < 2) {
                        GameCanvas.graphics.setColor(16711680);
                    } else {
                        GameCanvas.graphics.setColor(-1);
                    }
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.drawRect(GameCanvas.screenWidth - GameCanvas.headImage.getWidth() - 4 + GameCanvas.choice[0] % 3 * 42, GameCanvas.screenHeight - GameCanvas.headImage.getHeight() - 4 + GameCanvas.choice[0] / 3 * 40 - GameCanvas.chooseBackImage.getHeight(), 41, 39);
                    if (isKeyPressed(49184)) {
                        GameCanvas.gameState = 2;
                        TextPager.stop();
                        releaseChoosePortraits();
                        break;
                    }
                    if (isKeyPressed(65536)) {
                        this.resetGame();
                    }
                    break;
                }
                case 101: {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(16777215);
                    GameCanvas.graphics.drawString("\u0417\u0432\u0443\u043a", GameCanvas.screenWidth / 2 - 10, GameCanvas.screenHeight / 2 - 10, 0);
                    GameCanvas.graphics.drawString("\u041d\u0430\u0437\u0430\u0434", GameCanvas.screenWidth - 48, GameCanvas.screenHeight - 28, 0);
                    if (isKeyPressed(65536)) {
                        this.dialogTimer = 1;
                    }
                    if (this.dialogTimer >= 1) {
                        ++this.dialogTimer;
                        if (this.dialogTimer > 30) {
                            this.dialogTimer = 0;
                            GameCanvas.gameState = this.lastState;
                            if (GameCanvas.soundEnabled) {
                                if (this.lastState != 7 && this.lastState != 14) {
                                    this.playMusic("soundopen", true, 1);
                                    break;
                                }
                                this.playMusic("soundin", true, 1);
                            }
                        }
                    }
                    break;
                }
                case 104: {
                    this.drawSaveMenu();
                    break;
                }
                case 216: {
                    clearScreen(0);
                    drawCenteredText("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043c\u0443\u0437?", -1, GameCanvas.screenHeight - GameCanvas.fontHeight - 12, 16770143, 0);
                    drawSoftKeys("Lf", "\u041d\u0435\u0442");
                    if ((GameCanvas.keysPressed & 0x8000) != 0x0) {
                        GameCanvas.gameState = 3;
                        GameCanvas.soundEnabled = true;
                        this.playMusic("soundopen", true, 1);
                        break;
                    }
                    if ((GameCanvas.keysPressed & 0x10000) != 0x0) {
                        GameCanvas.gameState = 3;
                        GameCanvas.soundEnabled = false;
                    }
                    break;
                }
                case 500: {
                    clearScreen(0);
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(16777215);
                    GameCanvas.graphics.drawString("\u0412 \u043c\u0435\u043d\u044e?", GameCanvas.screenWidth >> 1, 62, 17);
                    drawSoftKeys("Lf", "\u041d\u0435\u0442");
                    if (isKeyPressed(65536)) {
                        GameCanvas.gameState = GameCanvas.returnState;
                        GameCanvas.returnState = 0;
                        break;
                    }
                    if (isKeyPressed(32768)) {
                        GameCanvas.returnState = 0;
                        this.resetGame();
                    }
                    break;
                }
                case 998: {
                    this.initScreenSize();
                    GameCanvas.gameState = 999;
                    break;
                }
                case 999: {
                    final Graphics graphics2 = GameCanvas.graphics;
                    if (this.smallScreen) {
                        this.stepCounter++;
                        graphics2.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                        System.out.println("sound_index= " + this.stepCounter);
                        if (this.stepCounter > 70) {
                            this.logoImage = null;
                            this.logoImages[4] = null;
                            this.logoImages[2] = null;
                            GameCanvas.gameState = 3;
                            GameCanvas.sceneIndex = 0;
                        } else if (this.stepCounter > 40) {
                            graphics2.setColor(16777215);
                            graphics2.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                            graphics2.drawImage(this.logoImages[4], GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2 - 10, 3);
                        } else if (this.stepCounter > 20) {
                            graphics2.setColor(16777215);
                            graphics2.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                            graphics2.drawImage(this.logoImages[2], GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2 - 10, 3);
                        } else if (this.stepCounter > 0) {
                            graphics2.setColor(0);
                            graphics2.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                            graphics2.drawImage(this.logoImage, GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2 - 20, 3);
                        }
                        break;
                    }
                    graphics2.setClip(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                    if (this.introFade) {
                        graphics2.setColor(0);
                        graphics2.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                        graphics2.drawImage(this.logoImage, GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2 - 20, 3);
                        if (this.introFade) {
                            ++this.stepCounter;
                            if (this.stepCounter > 20) {
                                this.introFade = false;
                                this.stepCounter = 0;
                            }
                        }
                    } else if (this.askingSound) {
                        graphics2.setColor(0);
                        graphics2.fillRect(0, 0, GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                        graphics2.drawImage(this.logoImage, GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2 - 20, 3);
                        ++this.stepCounter;
                        graphics2.setColor(16711680);
                        graphics2.drawImage(this.soundAskImage, 0, GameCanvas.canvasHeight, 36);
                        if (isKeyPressed(32768)) {
                            GameCanvas.soundEnabled = true;
                            this.soundChoice = true;
                            this.logoShown = true;
                            this.askingSound = false;
                            this.playMusic("sound1", false, 1);
                        } else if (isKeyPressed(65536)) {
                            GameCanvas.soundEnabled = false;
                            this.soundChoice = false;
                            this.logoShown = true;
                            this.askingSound = false;
                        }
                    } else if (this.logoShown) {
                        ++this.logoTick;
                        if (this.logoTick % 2 == 1) {
                            GameCanvas.sceneIndex++;
                        }
                        if (GameCanvas.sceneIndex >= this.sceneTable.length - 1) {
                            this.logoShown = false;
                            this.stepCounter = 0;
                        }
                        this.drawLogoScreen(graphics2);
                    } else {
                        graphics2.setColor(0);
                        graphics2.fillRect(0, 0, graphics2.getClipWidth(), graphics2.getClipHeight());
                        this.drawLogoScreen(graphics2);
                        this.stepCounter++;
                        if (this.stepCounter > 20 && (!this.soundChoice || GameCanvas.player.getState() == 300 || GameCanvas.player.getState() == 0)) {
                            GameCanvas.gameState = 3;
                            this.logoImage = null;
                            this.soundAskImage = null;
                            this.bgImage = null;
                            this.logoImages = null;
                            this.lane0Image = null;
                            this.lane2Image = null;
                            GameCanvas.sceneIndex = 0;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            if (GameCanvas.releasedMask != 0) {
                GameCanvas.keyMask = 0;
            }
            GameCanvas.releasedMask = 0;
            GameCanvas.graphics = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fadeTransition(final int n, final int n2) {
        GameCanvas.graphics.setColor(0);
        setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (n2 == 1) {
            ++this.fadeTimer;
            if (this.fadeTimer > 16) {
                this.initStage = 1;
                return;
            }
        } else if (n2 == 3) {
            ++this.fadeTimer;
            if (this.fadeTimer > 16) {
                if (GameCanvas.level == 12) {
                    GameCanvas.gameState = 13;
                    GameCanvas.levelCleared = false;
                } else {
                    if (GameCanvas.level < 17) {
                        byte[] array = null;
                        try {
                            final ByteArrayOutputStream out = new ByteArrayOutputStream();
                            final DataOutputStream out2 = new DataOutputStream(out);
                            System.out.println("\u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c" + GameCanvas.level);
                            out2.writeInt(GameCanvas.level);
                            array = out.toByteArray();
                            out.close();
                            out2.close();
                        } catch (Exception ex) {
                        }
                        try {
                            final RecordStore open;
                            if ((open = RecordStore.openRecordStore("wudangkkkk999", true)).getNumRecords() > 0) {
                                open.setRecord(1, array, 0, array.length);
                            } else {
                                open.addRecord(array, 0, array.length);
                            }
                            open.closeRecordStore();
                        } catch (Exception ex2) {
                        }
                    }
                    ++GameCanvas.level;
                    GameCanvas.gameState = 2;
                    if (GameCanvas.level == 4 || GameCanvas.level == 8) {
                        GameCanvas.levelStats[1] = 16;
                        GameCanvas.levelStats[2] = 239;
                    } else if (GameCanvas.level == 9 || GameCanvas.level == 10 || GameCanvas.level == 11 || GameCanvas.level == 12) {
                        GameCanvas.levelStats[1] = 16;
                        GameCanvas.levelStats[2] = 143;
                    } else {
                        GameCanvas.levelStats[1] = 30;
                        GameCanvas.levelStats[2] = 127;
                    }
                    GameCanvas.levelCleared = false;
                }
            }
        } else {
            --this.fadeTimer;
            if (this.fadeTimer < 0) {
                this.initStage = 8;
                return;
            }
        }
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < GameCanvas.screenHeight / 16 + 1; ++j) {
                GameCanvas.graphics.fillRect((i << 4) + (16 - this.fadeTimer) / 2, (j << 4) + (16 - this.fadeTimer) / 2, this.fadeTimer, this.fadeTimer);
            }
        }
    }

    private void showStoryText() {
        if (!GameCanvas.storyActive) {
            return;
        }
        int yOffset = 0;
        if (GameCanvas.storyIndex < 69 && this.textFlags[GameCanvas.storyIndex] == 1) {
            yOffset = -(GameCanvas.screenHeight - 50 >> 1);
        }
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, GameCanvas.screenHeight - 60, GameCanvas.screenWidth - 2, 58);
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.drawRect(0, GameCanvas.screenHeight - 60, GameCanvas.screenWidth, 60);
        TextPager.drawText(GameCanvas.graphics, this.storyText[GameCanvas.storyIndex], 14269306, GameCanvas.screenWidth - GameCanvas.font.charWidth('\u54c8') * 7 >> 1, GameCanvas.screenHeight - 50 + yOffset + (42 - (GameCanvas.fontHeight << 1) >> 1), GameCanvas.font.charWidth('\u54c8') * 7, GameCanvas.fontHeight << 1);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.graphics.setColor(16777215);
        if (isKeyPressed(49184)) {
            if (TextPager.isPageDone()) {
                ++GameCanvas.textTimer;
                if (TextPager.nextPage()) {
                    return;
                }
            } else {
                TextPager.markAllLinesShown();
                return;
            }
            GameCanvas.storyActive = false;
            TextPager.reset(false);
            switch (GameCanvas.storyIndex) {
                case 0: {
                    startStoryPage(1);
                    break;
                }
                default:
                    break;
            }
            if (TextPager.isDirty()) {
                startStoryPage(++GameCanvas.storyIndex);
            }
        }
    }

    private static void startStoryPage(final int storyIndex) {
        if (!GameCanvas.storyActive) {
            GameCanvas.textTimer = 0;
            GameCanvas.storyIndex = storyIndex;
            GameCanvas.storyActive = true;
            TextPager.reset(false);
        }
    }

    private void advanceLoading() {
        GameCanvas.initDone = true;
        if (this.initStage == 0) {
            this.hudTimer = 0;
            if (this.fadeTimer == 16 || this.fadeTimer == 17) {
                try {
                    if (GameCanvas.menuMode == 0) {
                        GameCanvas.playerStats[1] = GameCanvas.playerStats[2];
                        GameCanvas.playerStats[6] = GameCanvas.playerStats[7];
                    } else {
                        GameCanvas.choice[1] = Math.abs(GameCanvas.random.nextInt() % 4);
                        GameCanvas.playerStats[1] = GameCanvas.playerStats[2];
                        GameCanvas.playerStats[6] = GameCanvas.playerStats[7];
                    }
                    GameCanvas.storyIndex = 0;
                    GameCanvas.defeat = false;
                    GameCanvas.choicesReset = false;
                    GameCanvas.selectOffset = 0;
                    SceneManager.actorTypeCount = 0;
                    SceneManager.load(GameCanvas.startupData, GameCanvas.startupData.length);
                    SceneManager.restoreState(false);
                    if (GameCanvas.phase == 0) {
                        GameCanvas.redrawAll = true;
                        GameCanvas.phase = 1;
                    }
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    GameCanvas.graphics.setColor(-1);
                    GameCanvas.graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430", 20, 20, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            this.fadeTransition(GameCanvas.screenWidth / 16, 1);
            return;
        }
        if (this.initStage == 1) {
            GameCanvas.scrollX = 0;
            GameCanvas.scrollY = 0;
            GameCanvas.selectedSlot = 0;
            GameCanvas.redrawAll = true;
            SceneManager.cameraX = 0;
            SceneManager.cameraY = 0;
            releaseImages();
            try {
                loadUiImages();
                if (GameCanvas.p1p2Image == null) {
                    GameCanvas.p1p2Image = Image.createImage("/1p2p.png");
                }
                if (GameCanvas.ceoImage == null) {
                    GameCanvas.ceoImage = Image.createImage("/ceo.png");
                }
                if ((GameCanvas.choice[0] == 1 || GameCanvas.choice[1] == 1) && GameCanvas.portraitNanAct == null) {
                    GameCanvas.portraitNanAct = Image.createImage("/puke-nan-act.png");
                }
                if ((GameCanvas.choice[0] == 2 || GameCanvas.choice[1] == 2) && GameCanvas.portraitNvAct == null) {
                    GameCanvas.portraitNvAct = Image.createImage("/puke-nv-act.png");
                }
            } catch (Exception ex2) {}
            this.loadTileMap("/p" + GameCanvas.level + ".bin");
            this.initStage = 2;
            return;
        }
        if (this.initStage == 2) {
            try {
                if (GameCanvas.tileImages[2] == null) {
                    GameCanvas.tileImages[2] = Image.createImage("/back_" + 1 + ".png");
                }
                GameCanvas.tilesPerRow[0] = GameCanvas.tileImages[0].getWidth() / GameCanvas.tileWidth;
                GameCanvas.tilesPerRow[1] = GameCanvas.tileImages[1].getWidth() / GameCanvas.tileWidth;
            } catch (Exception ex3) {}
            GameCanvas.scene.init();
            SceneManager.resetCamera();
            this.initStage = 7;
        }
        if (this.initStage == 7) {
            this.drawMap(SceneManager.cameraX, SceneManager.cameraY);
            SceneManager.render();
            this.fadeTransition(GameCanvas.screenWidth / 16, 2);
            return;
        }
        if (this.initStage == 8) {
            this.initStage = 0;
            GameCanvas.phase = 0;
            if (GameCanvas.soundEnabled) {
                this.playMusic("soundin", true, 1);
            }
            GameCanvas.gameState = 7;
            GameCanvas.showingReady = true;
            return;
        }
        ++this.initStage;
    }

    private static int keyCodeToMask(final int keyCode) {
        switch (GameCanvas.keyLayout) {
            case 1: {
                switch (keyCode) {
                    case -7: {
                        return 65536;
                    }
                    case -6: {
                        return 32768;
                    }
                    case -5: {
                        return 16416;
                    }
                    case -4: {
                        return 8256;
                    }
                    case -3: {
                        return 4112;
                    }
                    case -2: {
                        return 2304;
                    }
                    case -1: {
                        return 1028;
                    }
                }
                break;
            }
            case 2: {
                switch (Math.abs(keyCode)) {
                    case 1: {
                        return 1028;
                    }
                    case 2: {
                        return 4112;
                    }
                    case 5: {
                        return 8256;
                    }
                    case 6: {
                        return 2304;
                    }
                    case 20: {
                        return 16416;
                    }
                    case 21: {
                        return 32768;
                    }
                    case 22: {
                        return 65536;
                    }
                }
                break;
            }
            case 3: {
                switch (keyCode) {
                    case -22: {
                        return 65536;
                    }
                    case -21: {
                        return 32768;
                    }
                    case -5: {
                        return 16416;
                    }
                    case -4: {
                        return 8256;
                    }
                    case -3: {
                        return 4112;
                    }
                    case -2: {
                        return 2304;
                    }
                    case -1: {
                        return 1028;
                    }
                }
                break;
            }
        }
        switch (keyCode) {
            case 35: {
                return 524288;
            }
            case 42: {
                return 262144;
            }
            case 48: {
                return 1;
            }
            case 49: {
                return 2;
            }
            case 50: {
                return 4;
            }
            case 51: {
                return 8;
            }
            case 52: {
                return 16;
            }
            case 53: {
                return 32;
            }
            case 54: {
                return 64;
            }
            case 55: {
                return 128;
            }
            case 56: {
                return 256;
            }
            case 57: {
                return 512;
            }
            default: {
                return 0;
            }
        }
    }

    public final void keyPressed(final int keyCode) {
        if (GameCanvas.inputDelay > 0) {
            return;
        }
        GameCanvas.keyMask |= keyCodeToMask(keyCode);
    }

    public final void keyReleased(final int keyCode) {
        final int mask = keyCodeToMask(keyCode);
        if ((GameCanvas.keysDown & mask) != 0x0) {
            GameCanvas.keyMask &= ~mask;
            return;
        }
        GameCanvas.releasedMask |= mask;
    }

    private static boolean isKeyPressed(final int mask) {
        return (GameCanvas.keysPressed & mask) != 0x0;
    }

    public final void keyRepeated(final int keyCode) {
        if (GameCanvas.inputDelay > 0) {
            return;
        }
        GameCanvas.keyMask = keyCodeToMask(keyCode);
    }

    protected final void hideNotify() {
        stopMusic();
        GameCanvas.sleeping = true;
        GameCanvas.paused = true;
        if (GameCanvas.gameState != 101) {
            this.lastState = GameCanvas.gameState;
        }
        if (GameCanvas.gameState != 6) {
            GameCanvas.gameState = 101;
        }
    }

    protected final void showNotify() {
        GameCanvas.paused = false;
        GameCanvas.sleeping = false;
        if (GameCanvas.gameState == 7 && !GameCanvas.storyActive) {
            GameCanvas.phase = -1;
            GameCanvas.gameState = 9;
            GameCanvas.inputDelay = 2;
            GameCanvas.keysDown = 0;
            GameCanvas.keysPressed = 0;
            GameCanvas.keyMask = 0;
        }
    }

    public final void run() {
        GameCanvas.fontHeight = (short) GameCanvas.font.getHeight();
        Thread.yield();
        GameCanvas.gameState = 998;
        try {
            if (GameCanvas.uiImages[0] == null) {
                GameCanvas.uiImages[0] = Image.createImage("/splash.png");
            }
        } catch (Exception ex) {
        }
        while (GameCanvas.gameState != 0) {
            Thread.yield();
            if (GameCanvas.paused) {
                continue;
            }
            if (GameCanvas.inputDelay > 0) {
                --GameCanvas.inputDelay;
            }
            this.frameStart = System.currentTimeMillis();
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();
            if (GameCanvas.sleeping) {
                continue;
            }
            long n;
            do {
                Thread.yield();
                n = System.currentTimeMillis() - this.frameStart;
            } while (n < this.frameDelay && n >= 0L);
        }
        cMIDlet.instance.destroyApp(true);
    }

    public static int readShort(final InputStream inputStream) {
        try {
            return (inputStream.read() & 0xFF) << 8 | (inputStream.read() & 0xFF);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static int readByte(final InputStream inputStream) {
        try {
            return inputStream.read();
        } catch (Exception ex) {
            return -1;
        }
    }

    public static int readBytes(final InputStream inputStream, final byte[] array, final int n, final int n2) {
        try {
            for (int i = 0; i < n2; ++i) {
                array[n + i] = (byte) inputStream.read();
            }
            return n2;
        } catch (Exception ex) {
            return -1;
        }
    }

    static final int readUnsignedShort(final byte[] array, int n) {
        int n2;
        if ((n2 = array[n++]) < 0) {
            n2 += 256;
        }
        final int n3 = (n2 << 8) + array[n];
        if (array[n] < 0) {
            return n3 + 256;
        }
        return n3;
    }

    private int loadTileMap(final String s) {
        int n = 0;
        try {
            final InputStream resourceAsStream = this.getClass().getResourceAsStream(s);
            GameCanvas.tileData = new byte[1][];
            GameCanvas.mapColumns = new int[1];
            System.out.println("s_iTileBorderX = " + GameCanvas.mapColumns[0]);
            GameCanvas.mapRows = new int[1];
            GameCanvas.layerSize = new int[1];
            for (int i = 0; i < 1; ++i) {
                GameCanvas.mapColumns[0] = readShort(resourceAsStream);
                GameCanvas.mapRows[0] = readShort(resourceAsStream);
                GameCanvas.tileWidth = readShort(resourceAsStream);
                GameCanvas.tileHeight = readShort(resourceAsStream);
                // two bytes per cell, two layers
                final int layer = GameCanvas.mapRows[0] * GameCanvas.mapColumns[0] << 1;
                final int total = layer << 1;
                GameCanvas.layerSize[0] = layer;
                GameCanvas.tileData[0] = new byte[total];
                n = 8 + readBytes(resourceAsStream, GameCanvas.tileData[0], 0, total);
            }
            resourceAsStream.close();
            return n;
        } catch (Exception ex) {
            return -1;
        }
    }

    private int loadAnimations() {
        try {
            final InputStream resourceAsStream = this.getClass().getResourceAsStream("/a.bin");
            final int count = readShort(resourceAsStream);
            int n = 2;
            SceneManager.layers = new SpriteFrame[count];
            for (int i = 0; i < count; ++i) {
                final SpriteFrame spriteFrame = new SpriteFrame();
                SceneManager.layers[i] = spriteFrame;
                final int base = n;
                spriteFrame.imageIndex = readShort(resourceAsStream);
                final int moduleCount = readShort(resourceAsStream);
                spriteFrame.modules = new byte[moduleCount << 2];
                int size = 4 + readBytes(resourceAsStream, spriteFrame.modules, 0, moduleCount << 2);
                final int tileCount = readShort(resourceAsStream);
                size += 2;
                spriteFrame.boxes = new byte[tileCount << 3];
                spriteFrame.tiles = new byte[tileCount][];
                for (int j = 0; j < tileCount; ++j) {
                    readByte(resourceAsStream);
                    final int n4 = readByte(resourceAsStream);
                    size += 2;
                    spriteFrame.tiles[j] = new byte[n4 << 2];
                    size = size + readBytes(resourceAsStream, spriteFrame.tiles[j], 0, n4 << 2) + readBytes(resourceAsStream, spriteFrame.boxes, j << 3, 8);
                }
                final int frameCount = readShort(resourceAsStream);
                size += 2;
                spriteFrame.frameCounts = new byte[frameCount];
                spriteFrame.frameData = new byte[frameCount][];
                spriteFrame.mask = new byte[frameCount];
                spriteFrame.motion = new short[frameCount << 2];
                for (int k = 0; k < frameCount; ++k) {
                    final int byte1 = readByte(resourceAsStream);
                    final int n7 = readByte(resourceAsStream);
                    size += 2;
                    spriteFrame.frameCounts[k] = (byte) n7;
                    spriteFrame.frameData[k] = new byte[n7 << 1];
                    size += readBytes(resourceAsStream, spriteFrame.frameData[k], 0, n7 << 1);
                    spriteFrame.mask[k] = (byte) readByte(resourceAsStream);
                    size++;
                    final int n11 = (byte1 - 1 - (n7 << 1) - 1) / 2;
                    for (int l = 0; l < n11; ++l) {
                        spriteFrame.motion[(k << 2) + l] = (short) readShort(resourceAsStream);
                        size += 2;
                    }
                }
                n = base + size;
            }
            resourceAsStream.close();
            return n;
        } catch (Exception ex) {
            return 0;
        }
    }

    private static void clearScreen(final int n) {
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.graphics.setColor(n);
        GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private static final void setClipRect(final int n, final int n2, final int n3, final int n4) {
        GameCanvas.graphics.setClip(0, 0, n3, n4);
    }

    private static void loadChooseImages() {
        try {
            if (GameCanvas.chooseBackImage == null) {
                GameCanvas.chooseBackImage = Image.createImage("/choosep_back.png");
            }
            if (GameCanvas.backImage == null) {
                GameCanvas.backImage = Image.createImage("/back.png");
            }
            if (GameCanvas.headImage == null) {
                GameCanvas.headImage = Image.createImage("/head/choosep_back.png");
            }
            if (GameCanvas.headSelImage != null) {
                return;
            }
            GameCanvas.headSelImage = Image.createImage("/head/choosep_back_c.png");
        } catch (Exception e) {}
    }

    private void scrollBackground(final int n, final int n2, final int n3, final int n4) {
        final int n5 = n / 60 + 1;
        final int n6 = n2 / 40 + 1;
        System.out.println("w1 = " + n5 + "," + n6);
        for (int i = -2; i < n5 + 2; ++i)
            for (int j = -2; j < n6 + 2; ++j)
                drawImageClip(GameCanvas.backImage, i * 60 + this.bgOffsetX, j * 40 + this.bgOffsetY, -1, -1, 0, 0);
        switch (this.bgPhase) {
            case 0: {
                --this.bgOffsetX;
                --this.bgOffsetY;
                if (this.bgOffsetX < -60 || this.bgOffsetY < -40) {
                    this.bgOffsetX = 0;
                    this.bgOffsetY = 0;
                    this.bgPhase = 1;
                    return;
                }
                break;
            }
            case 1: {
                ++this.bgOffsetX;
                --this.bgOffsetY;
                if (this.bgOffsetX > 60 || this.bgOffsetY < -40) {
                    this.bgOffsetX = 0;
                    this.bgOffsetY = 0;
                    this.bgPhase = 2;
                    return;
                }
                break;
            }
            case 2: {
                ++this.bgOffsetX;
                ++this.bgOffsetY;
                if (this.bgOffsetX > 60 || this.bgOffsetY > 40) {
                    this.bgOffsetX = 0;
                    this.bgOffsetY = 0;
                    this.bgPhase = 3;
                    return;
                }
                break;
            }
            case 3: {
                --this.bgOffsetX;
                ++this.bgOffsetY;
                if (this.bgOffsetX < -60 || this.bgOffsetY > 40) {
                    this.bgOffsetX = 0;
                    this.bgOffsetY = 0;
                    this.bgPhase = 0;
                }
                break;
            }
            default:
                break;
        }
    }

    private static void releaseChoosePortraits() {
        GameCanvas.backImage = null;
        GameCanvas.chooseBackImage = null;
        GameCanvas.headImage = null;
        GameCanvas.headSelImage = null;
    }

    private void drawHud() {
        drawImageClip(GameCanvas.p1p2Image, (SceneManager.actors[0].posX >> 8) - 7 - SceneManager.cameraX, (SceneManager.actors[0].posY >> 8) - 80 - SceneManager.cameraY, 15, 16, 0, 0);
        drawImageClip(GameCanvas.p1p2Image, (SceneManager.actors[6].posX >> 8) - 7 - SceneManager.cameraX, (SceneManager.actors[6].posY >> 8) - SceneManager.cameraY - 80, 15, 16, 15, 0);
        drawImageClip(GameCanvas.p1p2Image, (SceneManager.actors[0].posX >> 8) - 7 - SceneManager.cameraX, (SceneManager.actors[0].posY >> 8) - 80 - SceneManager.cameraY, 15, 16, 0, 0);
        drawImageClip(GameCanvas.p1p2Image, (SceneManager.actors[6].posX >> 8) - 7 - SceneManager.cameraX, (SceneManager.actors[6].posY >> 8) - SceneManager.cameraY - 80, 15, 16, 15, 0);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.graphics.drawImage(GameCanvas.uiImage, GameCanvas.screenWidth / 2, 0, 17);
        drawImageClip(GameCanvas.hpImage, 37, 5, (GameCanvas.playerStats[1] << 6) / GameCanvas.playerStats[2], 5, 0, 0);
        drawImageClip(GameCanvas.hpImage, GameCanvas.screenWidth / 2 + 19 + 64 - (GameCanvas.playerStats[6] << 6) / GameCanvas.playerStats[7], 5, 100, 5, 64 - (GameCanvas.playerStats[6] << 6) / GameCanvas.playerStats[7], 0);
        final int timeLeft = 99 - this.hudTimer / 20;
        if (!GameCanvas.showingReady) {
            ++this.hudTimer;
        }
        final int n3 = GameCanvas.screenWidth / 2 - 9;
        int n = timeLeft;
        if (n > 99999999 || n < 0) {
            n = 0;
        }
        final int[] array = new int[8];
        array[7] = n / 10000000 % 10;
        array[6] = n / 1000000 % 10;
        array[5] = n / 100000 % 10;
        array[4] = n / 10000 % 10;
        array[3] = n / 1000 % 10;
        array[2] = n / 100 % 10;
        array[1] = n / 10 % 10;
        array[0] = n % 10;
        int n2 = 8;
        while (n2 > 1 && array[n2 - 1] <= 0) {
            --n2;
        }
        for (int i = 0; i < n2; ++i) {
            GameCanvas.graphics.setClip(n3 + (i << 3), 17, 8, 14);
            GameCanvas.graphics.drawImage(GameCanvas.numImage, n3 + (i - array[n2 - 1 - i] << 3), 17, 20);
        }
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (GameCanvas.defeat) {
            GameCanvas.showingResult = true;
            return;
        }
        if (timeLeft == 0) {
            if (GameCanvas.playerStats[1] > GameCanvas.playerStats[6]) {
                GameCanvas.victory = true;
                GameCanvas.showingResult = true;
                return;
            }
            GameCanvas.victory = false;
            GameCanvas.showingResult = true;
        }
    }

    private void drawMap(final int n, final int n2) {
        if (n < 9999) {
            GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.graphics.drawImage(GameCanvas.tileImages[2], -SceneManager.cameraX, 0, 0);
            return;
        }
        if (GameCanvas.level == 0) {
            clearScreen(0);
            final int startCol = n / GameCanvas.tileWidth;
            final int n3 = startCol + GameCanvas.screenWidth / GameCanvas.tileWidth;
            final int startRow = n2 / GameCanvas.tileHeight;
            for (int n4 = startRow + GameCanvas.screenHeight / GameCanvas.tileHeight, i = startRow; i <= n4; ++i) {
                for (int j = startCol; j <= n3; ++j) {
                    final int tileIndex;
                    if ((tileIndex = tileIndex(j, i)) != -1) {
                        final int n5 = j * GameCanvas.tileWidth - n;
                        final int n6 = i * GameCanvas.tileHeight - n2;
                        GameCanvas.graphics.setClip(n5, n6, GameCanvas.tileWidth, GameCanvas.tileHeight);
                        for (byte b = 0; b <= 1; ++b) {
                            final int n7 = (b < 1) ? GameCanvas.layerSize[0] : 0;
                            if (GameCanvas.tileData[0][tileIndex + n7 + 1] != -1) {
                                byte b2;
                                if ((b2 = GameCanvas.tileData[0][tileIndex + n7]) != -1) {
                                    final int n8;
                                    final int n10;
                                    final int tileDrawX = (n8 = (GameCanvas.tileData[0][tileIndex + n7 + 1] & 0xFF) + ((b2 & 0x1) << 8)) % (n10 = ((b == 1) ? GameCanvas.tilesPerRow[0] : GameCanvas.tilesPerRow[1])) * GameCanvas.tileWidth;
                                    GameCanvas.tileDrawY = n8 / n10 * GameCanvas.tileHeight;
                                    GameCanvas.tileDrawX = tileDrawX;
                                    if (b > 0) {
                                        if ((b2 & 0xC0) == 0x0) {
                                            GameCanvas.graphics.drawImage(GameCanvas.tileImages[0], n5 - GameCanvas.tileDrawX, n6 - GameCanvas.tileDrawY, 20);
                                        } else {
                                            transformTile(b2, GameCanvas.tileImages[0].getWidth(), GameCanvas.tileImages[0].getHeight());
                                        }
                                    } else if ((b2 & 0xC0) == 0x0) {
                                        GameCanvas.graphics.drawImage(GameCanvas.tileImages[1], n5 - GameCanvas.tileDrawX, n6 - GameCanvas.tileDrawY, 20);
                                    } else {
                                        transformTile(b2, GameCanvas.tileImages[1].getWidth(), GameCanvas.tileImages[1].getHeight());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return;
        }
        clearScreen(16777215);
        final int startCol2;
        final int n11 = (startCol2 = n / GameCanvas.tileWidth) + GameCanvas.screenWidth / GameCanvas.tileWidth;
        final int startRow2;
        final int n12 = (startRow2 = n2 / GameCanvas.tileHeight) + GameCanvas.screenHeight / GameCanvas.tileHeight;
        if (GameCanvas.redrawAll) {
            GameCanvas.redrawAll = false;
            drawTiles(null, startCol2, startRow2, n11, n12);
            this.cacheLeft = startCol2;
            this.cacheRight = n11;
            this.cacheTop = startRow2;
            this.cacheBottom = n12;
        }
        if (this.cacheLeft != startCol2) {
            int n13;
            int n14;
            if (this.cacheLeft < startCol2) {
                n13 = this.cacheRight + 1;
                n14 = n11;
            } else {
                n13 = startCol2;
                n14 = this.cacheLeft - 1;
            }
            drawTiles(null, n13, startRow2, n14, n12);
            this.cacheLeft = startCol2;
            this.cacheRight = n11;
        }
        if (this.cacheTop != startRow2) {
            int n15;
            int n16;
            if (this.cacheTop < startRow2) {
                n15 = this.cacheBottom + 1;
                n16 = n12;
            } else {
                n15 = startRow2;
                n16 = this.cacheTop - 1;
            }
            drawTiles(null, startCol2, n15, n11, n16);
            this.cacheTop = startRow2;
            this.cacheBottom = n12;
        }
        final int n17 = n % GameCanvas.wrapWidth;
        final int n18 = n2 % GameCanvas.wrapHeight;
        final int n19 = (n + GameCanvas.screenWidth) % GameCanvas.wrapWidth;
        final int n20 = (n2 + GameCanvas.screenHeight) % GameCanvas.wrapHeight;
        if (n19 > n17) {
            if (n20 > n18) {
                setClipRegion(n17, n18, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 0);
                return;
            }
            setClipRegion(n17, n18, GameCanvas.screenWidth, GameCanvas.screenHeight - n20, 0, 0);
            setClipRegion(n17, 0, GameCanvas.screenWidth, n20, 0, GameCanvas.screenHeight - n20);
        } else {
            if (n20 > n18) {
                setClipRegion(n17, n18, GameCanvas.screenWidth - n19, GameCanvas.screenHeight, 0, 0);
                setClipRegion(0, n18, n19, GameCanvas.screenHeight, GameCanvas.screenWidth - n19, 0);
                return;
            }
            setClipRegion(n17, n18, GameCanvas.screenWidth - n19, GameCanvas.screenHeight - n20, 0, 0);
            setClipRegion(n17, 0, GameCanvas.screenWidth - n19, n20, 0, GameCanvas.screenHeight - n20);
            setClipRegion(0, n18, n19, GameCanvas.screenHeight - n20, GameCanvas.screenWidth - n19, 0);
            setClipRegion(0, 0, n19, n20, GameCanvas.screenWidth - n19, GameCanvas.screenHeight - n20);
        }
    }

    private static void setClipRegion(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        GameCanvas.graphics.setClip(n5, n6, n3, n4);
        GameCanvas.graphics.clipRect(n5, n6, n3, n4);
        GameCanvas.graphics.drawImage(null, n5 - n, n6 - n2, 20);
    }

    private static void drawTiles(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        int n5 = n2 * GameCanvas.tileHeight % GameCanvas.wrapHeight;
        for (int i = n2; i <= n4; ++i) {
            int n6 = n * GameCanvas.tileWidth % GameCanvas.wrapWidth;
            for (int j = n; j <= n3; ++j) {
                final int tileIndex = tileIndex(j, i);
                graphics.setClip(n6, n5, GameCanvas.tileWidth, GameCanvas.tileHeight);
                if (tileIndex != -1) {
                    for (int k = 0; k <= 1; ++k) {
                        final int n7 = (k < 1) ? GameCanvas.layerSize[0] : 0;
                        final byte b;
                        if ((b = GameCanvas.tileData[0][tileIndex + n7]) != -1) {
                            final int n8;
                            final int n10;
                            final int tileDrawX = (n8 = (GameCanvas.tileData[0][tileIndex + n7 + 1] & 0xFF) + ((b & 0x1) << 8)) % (n10 = ((k == 1) ? GameCanvas.tilesPerRow[0] : GameCanvas.tilesPerRow[1])) * GameCanvas.tileWidth;
                            GameCanvas.tileDrawY = n8 / n10 * GameCanvas.tileHeight;
                            GameCanvas.tileDrawX = tileDrawX;
                            if (k > 0) {
                                if ((b & 0xC0) == 0x0) {
                                    graphics.drawImage(GameCanvas.tileImages[0], n6 - GameCanvas.tileDrawX, n5 - GameCanvas.tileDrawY, 20);
                                } else {
                                    final int transformTile = transformTile(b, GameCanvas.tileImages[0].getWidth(), GameCanvas.tileImages[0].getHeight());
                                    try {
                                        graphics.drawRegion(GameCanvas.tileImages[0], 0, 0, GameCanvas.tileImages[0].getWidth(), GameCanvas.tileImages[0].getHeight(), transformTile, n6 - GameCanvas.tileDrawX, n5 - GameCanvas.tileDrawY, 20);
                                    } catch (Exception ex) {}
                                }
                            } else if ((b & 0xC0) == 0x0) {
                                graphics.drawImage(GameCanvas.tileImages[1], n6 - GameCanvas.tileDrawX, n5 - GameCanvas.tileDrawY, 20);
                            } else {
                                final int transformTile2 = transformTile(b, GameCanvas.tileImages[1].getWidth(), GameCanvas.tileImages[1].getHeight());
                                try {
                                    graphics.drawRegion(GameCanvas.tileImages[1], 0, 0, GameCanvas.tileImages[1].getWidth(), GameCanvas.tileImages[1].getHeight(), transformTile2, n6 - GameCanvas.tileDrawX, n5 - GameCanvas.tileDrawY, 20);
                                } catch (Exception ex2) {}
                            }
                        }
                    }
                }
                n6 += GameCanvas.tileWidth;
                if (n6 >= GameCanvas.wrapWidth) {
                    n6 -= GameCanvas.wrapWidth;
                }
            }
            n5 += GameCanvas.tileHeight;
            if (n5 >= GameCanvas.wrapHeight) {
                n5 -= GameCanvas.wrapHeight;
            }
        }
    }

    private static int transformTile(final int n, final int n2, final int n3) {
        int n4 = 0;
        if ((n & 0x40) != 0x0) {
            if ((n & 0x80) != 0x0) {
                n4 = 3;
                GameCanvas.tileDrawX = n2 - GameCanvas.tileDrawX - GameCanvas.tileWidth;
                GameCanvas.tileDrawY = n3 - GameCanvas.tileDrawY - GameCanvas.tileHeight;
            } else {
                n4 = 2;
                GameCanvas.tileDrawX = n2 - GameCanvas.tileDrawX - GameCanvas.tileWidth;
            }
        } else if ((n & 0x80) != 0x0) {
            n4 = 1;
            GameCanvas.tileDrawY = n3 - GameCanvas.tileDrawY - GameCanvas.tileHeight;
        }
        return n4;
    }

    private static int tileIndex(final int n, final int n2) {
        if (n < 0 || n >= GameCanvas.mapColumns[0] || n2 < 0 || n2 >= GameCanvas.mapRows[0]) {
            return -1;
        }
        return (n2 * GameCanvas.mapColumns[0] + n) << 1;
    }

    public static byte tileType(int n, final int n2) {
        if (n < 0 || n >= GameCanvas.mapColumns[0] || n2 >= GameCanvas.mapRows[0]) {
            return 1;
        }
        if (n2 < 0) {
            return 3;
        }
        byte b;
        if ((b = (byte) ((GameCanvas.tileData[0][n = (n2 * GameCanvas.mapColumns[0] + n) << 1] & 0x3E) >> 1)) == 2) {
            return 1;
        }
        if (b == 1) {
            return 3;
        }
        return b;
    }

    private static void drawCenteredText(final String s, int n, final int n2, final int color, final int n3) {
        if (n == -1) {
            n = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(s)) / 2;
        }
        GameCanvas.graphics.setFont(GameCanvas.font);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (n3 >= 0 && (s.length() == 2 || s.length() == 1 || s.length() == 3)) {
            GameCanvas.graphics.setColor(n3);
            GameCanvas.graphics.drawString(s, n + 1, n2, 20);
            GameCanvas.graphics.drawString(s, n - 1, n2, 20);
            GameCanvas.graphics.drawString(s, n, n2 + 1, 20);
            GameCanvas.graphics.drawString(s, n, n2 - 1, 20);
        }
        GameCanvas.graphics.setColor(color);
        GameCanvas.graphics.drawString(s, n, n2, 20);
    }

    private static void drawSoftKeys(final String s, final String s2) {
        if (s != null) {
            drawCenteredText(s, 3, GameCanvas.screenHeight - GameCanvas.fontHeight - 8, 0, 16777215);
        }
        if (s2 != null) {
            drawCenteredText(s2, GameCanvas.screenWidth - GameCanvas.font.stringWidth(s2) - 2, GameCanvas.screenHeight - GameCanvas.fontHeight - 8, 0, 16777215);
        }
    }

    private void resetGame() {
        GameCanvas.menuIndex = 2;
        this.menuCursor = 0;
        this.initStage = 0;
        releaseImages();
        releaseChoosePortraits();
        GameCanvas.uiImage = null;
        GameCanvas.hpImage = null;
        GameCanvas.mpImage = null;
        GameCanvas.readyImage = null;
        GameCanvas.countdownImage = null;
        GameCanvas.numImage = null;
        GameCanvas.p1p2Image = null;
        System.gc();
        GameCanvas.choicesReset = false;
        GameCanvas.returned = false;
        GameCanvas.gameState = 5;
        try {
            if (GameCanvas.uiImages[0] == null) {
                GameCanvas.uiImages[0] = Image.createImage("/splash.png");
            }
        } catch (Exception ex) {}
        if (GameCanvas.soundEnabled) {
            this.playMusic("soundopen", true, 1);
        }
    }

    private void startNewGame() {
        GameCanvas.uiImages[0] = null;
        GameCanvas.levelStats[1] = 68;
        GameCanvas.levelStats[2] = 127;
        GameCanvas.level = 0;
        this.initStage = 0;
        GameCanvas.pendingMove = -1;
        TextPager.stop();
    }

    private static void selectMenuItem(final int n) {
        GameCanvas.phase = 0;
        GameCanvas.detailKind = (byte) (n - 1);
        GameCanvas.gameState = 11;
    }

    private static void drawDialogText(final String s, final int n) {
        if (GameCanvas.pendingMove != -1 && !GameCanvas.pageDone) {
            if (GameCanvas.pendingMove == 1) {
                if (GameCanvas.selectedIndex < GameCanvas.optionCount - 1) {
                    ++GameCanvas.selectedIndex;
                    GameCanvas.selectOffset += 6;
                }
            } else if (GameCanvas.selectedIndex > 0) {
                --GameCanvas.selectedIndex;
                GameCanvas.selectOffset -= 6;
            }
            GameCanvas.pendingMove = -1;
        } else if (GameCanvas.pageDone && GameCanvas.selectOffset > 0 && GameCanvas.pendingMove == 2 && GameCanvas.selectedIndex > 0) {
            GameCanvas.selectOffset -= 6;
            --GameCanvas.selectedIndex;
            GameCanvas.pendingMove = -1;
        }
        int n2 = 2 - GameCanvas.selectOffset * (GameCanvas.fontHeight + 1);
        GameCanvas.pageDone = false;
        int i = 0;
        // lines are separated by '^'; at most six are shown
        while (n2 < 2 + (GameCanvas.fontHeight + 1) * 6) {
            int indexOf;
            if ((indexOf = s.indexOf(94, i)) == -1) {
                indexOf = s.length();
            }
            final String substring = s.substring(i, indexOf);
            if (n2 >= 2) {
                drawCenteredText(substring, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(substring)) / 2 + 1, n2 + 1, 4473924, 0);
                drawCenteredText(substring, -1, n2, n, -1);
            }
            n2 += GameCanvas.fontHeight + 1;
            if ((i = indexOf + 1) > s.length()) {
                GameCanvas.pageDone = true;
                return;
            }
        }
    }

    private static void drawQuitPrompt(final Graphics graphics) {
        try {
            if (GameCanvas.lastImage == null) {
                GameCanvas.lastImage = Image.createImage("/last.png");
            }
            if (GameCanvas.moreImage == null) {
                GameCanvas.moreImage = Image.createImage("/more.png");
            }
        } catch (Exception ex) {}
        graphics.setClip(0, 0, GameCanvas.dialogWidth, GameCanvas.dialogHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.dialogWidth, GameCanvas.dialogHeight);
        graphics.drawImage(GameCanvas.lastImage, GameCanvas.dialogWidth / 2, GameCanvas.dialogHeight / 2, 3);
        graphics.setClip(GameCanvas.dialogWidth / 2 - 40, GameCanvas.dialogHeight / 2 - 24, 80, 48);
        graphics.drawImage(GameCanvas.moreImage, GameCanvas.dialogWidth / 2 - 40 - 54, GameCanvas.dialogHeight / 2 - 36 - 24, 0);
        graphics.setClip(0, GameCanvas.dialogHeight - 14 - 8, 24, 12);
        graphics.drawImage(GameCanvas.moreImage, 0, GameCanvas.dialogHeight - 14 - 90 - 8, 0);
        graphics.setClip(GameCanvas.dialogWidth - 24, GameCanvas.dialogHeight - 14 - 8, 24, 12);
        graphics.drawImage(GameCanvas.moreImage, GameCanvas.dialogWidth - 24 - 48, GameCanvas.dialogHeight - 14 - 90 - 8, 0);
        if (isKeyPressed(49184)) {
            cMIDlet.instance.openHomepage();
        } else if (isKeyPressed(65536)) {
            GameCanvas.gameState = 0;
        }
    }

    private void drawExitConfirm(final Graphics graphics) {
        try {
            if (GameCanvas.lastImage == null) {
                GameCanvas.lastImage = Image.createImage("/last.png");
            }
            if (GameCanvas.moreImage == null) {
                GameCanvas.moreImage = Image.createImage("/more.png");
            }
        } catch (Exception ex) {}
        graphics.setClip(0, 0, GameCanvas.dialogWidth, GameCanvas.dialogHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.dialogWidth, GameCanvas.dialogHeight);
        graphics.drawImage(GameCanvas.lastImage, GameCanvas.dialogWidth / 2, GameCanvas.dialogHeight / 2, 3);
        graphics.setClip(GameCanvas.dialogWidth / 2 - 40, GameCanvas.dialogHeight / 2 - 24, 80, 12);
        graphics.drawImage(GameCanvas.moreImage, GameCanvas.dialogWidth / 2 - 40 - 54, GameCanvas.dialogHeight / 2 - 18 - 24, 0);
        graphics.setClip(0, GameCanvas.dialogHeight - 14 - 8, 12, 12);
        graphics.drawImage(GameCanvas.moreImage, -72, GameCanvas.dialogHeight - 14 - 90 - 8, 0);
        graphics.setClip(GameCanvas.dialogWidth - 12, GameCanvas.dialogHeight - 14 - 8, 12, 12);
        graphics.drawImage(GameCanvas.moreImage, GameCanvas.dialogWidth - 12 - 84, GameCanvas.dialogHeight - 14 - 90 - 8, 0);
        if (isKeyPressed(49184)) {
            GameCanvas.gameState = -6;
        } else if (isKeyPressed(65536)) {
            GameCanvas.moreImage = null;
            GameCanvas.lastImage = null;
            GameCanvas.returnState = 0;
            if (!this.fromMenu) {
                GameCanvas.gameState = 5;
            } else {
                GameCanvas.gameState = 14;
            }
        }
    }

    private static void drawConfirmScreen(final Graphics graphics) {
        try {
            if (GameCanvas.lastImage == null) {
                GameCanvas.lastImage = Image.createImage("/last.png");
            }
            if (GameCanvas.moreImage == null) {
                GameCanvas.moreImage = Image.createImage("/more.png");
            }
        } catch (Exception ex) {}
        graphics.setClip(0, 0, GameCanvas.dialogWidth, GameCanvas.dialogHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.dialogWidth, GameCanvas.dialogHeight);
        graphics.drawImage(GameCanvas.lastImage, GameCanvas.dialogWidth / 2, GameCanvas.dialogHeight / 2, 3);
        graphics.setClip(GameCanvas.dialogWidth / 2 - 60, GameCanvas.dialogHeight / 2 - 12, 120, 12);
        graphics.drawImage(GameCanvas.moreImage, GameCanvas.dialogWidth / 2 - 60, GameCanvas.dialogHeight / 2 - 12, 0);
        graphics.setClip(GameCanvas.dialogWidth / 2 - 40, GameCanvas.dialogHeight / 2 + 20 - 12, 120, 12);
        graphics.drawImage(GameCanvas.moreImage, GameCanvas.dialogWidth / 2 - 40 - 120, GameCanvas.dialogHeight / 2 + 20 - 12, 0);
        graphics.setClip(0, GameCanvas.dialogHeight - 14 - 8, 24, 12);
        graphics.drawImage(GameCanvas.moreImage, 0, GameCanvas.dialogHeight - 14 - 90 - 8, 0);
        graphics.setClip(GameCanvas.dialogWidth - 24, GameCanvas.dialogHeight - 14 - 8, 24, 12);
        graphics.drawImage(GameCanvas.moreImage, GameCanvas.dialogWidth - 24 - 24, GameCanvas.dialogHeight - 14 - 90 - 8, 0);
        if (isKeyPressed(49184)) {
            cMIDlet.instance.openHomepage();
        } else if (isKeyPressed(65536)) {
            GameCanvas.moreImage = null;
            GameCanvas.lastImage = null;
            GameCanvas.gameState = 5;
        }
    }

    private void drawScrollingText(final String[] array) {
        try {
            if (GameCanvas.uiImages[0] == null) {
                loadSplashImage(0, "/splash.png");
            }
        } catch (Exception ex) {}
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        clearScreen(0);
        GameCanvas.graphics.drawImage(GameCanvas.uiImages[0], GameCanvas.screenWidth / 2 - GameCanvas.uiImages[0].getWidth() / 2, 0, 20);
        if (this.scrollState == 0) {
            if (this.scrollWait >= 30) {
                GameCanvas.graphics.setClip(0, 30, GameCanvas.screenWidth, GameCanvas.screenHeight - 60);
                GameCanvas.graphics.setFont(GameCanvas.font);
                GameCanvas.graphics.setColor(16777215);
                for (int i = 0; i < array.length; ++i) {
                    drawCenteredText(array[i], -1, GameCanvas.screenHeight - 30 - this.scrollPos + i * (GameCanvas.fontHeight + 3), 16777215, 0);
                }
                this.scrollPos += this.scrollStep;
                if (this.scrollPos > (array.length + 1) * GameCanvas.fontHeight + GameCanvas.screenHeight - 60) {
                    this.scrollState = 1;
                }
            } else {
                ++this.scrollWait;
            }
        } else if (this.scrollWait > 0) {
            --this.scrollWait;
        } else {
            this.scrollState = 0;
            this.scrollPos = 0;
            if (GameCanvas.gameState == 13) {
                GameCanvas.gameState = 5;
                this.resetGame();
            } else {
                GameCanvas.gameState = 2;
                GameCanvas.uiImages[0] = null;
            }
        }
        if ((GameCanvas.keysPressed & 0x10000) != 0x0) {
            this.scrollState = 1;
        }
        if ((GameCanvas.keysDown & 0x900) != 0x0) {
            this.scrollStep = 8;
        } else {
            this.scrollStep = 1;
        }
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, this.scrollWait);
        GameCanvas.graphics.fillRect(0, GameCanvas.screenHeight - this.scrollWait, GameCanvas.screenWidth, this.scrollWait);
        if (GameCanvas.level != 13) {
            drawSoftKeys(null, "\u041f\u0435\u0440\u0435\u0439\u0442\u0438");
            return;
        }
        drawSoftKeys(null, "\u041a\u043e\u043d\u0435\u0446");
    }

    private void drawMainMenu() {
        clearScreen(0);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.graphics.setColor(16777215);
        if (GameCanvas.fiveItemMenu) {
            for (int i = 0; i < 5; ++i) {
                if (this.selectedMenu == i) {
                    GameCanvas.graphics.setColor(16711680);
                } else {
                    GameCanvas.graphics.setColor(16777215);
                }
                GameCanvas.graphics.drawString(this.menuNames[this.menuIdsFull[i]],
                        GameCanvas.screenWidth - GameCanvas.font.charWidth('\u54c8') * this.menuNames[this.menuIdsFull[i]].length() >> 1,
                        GameCanvas.screenHeight / 2 - GameCanvas.fontHeight * 5 / 2 + (GameCanvas.fontHeight + 2) * i, 0);
            }
        } else {
            for (int i = 0; i < 4; ++i) {
                if (this.selectedMenu == i) {
                    GameCanvas.graphics.setColor(16711680);
                } else {
                    GameCanvas.graphics.setColor(16777215);
                }
                GameCanvas.graphics.drawString(this.menuNames[this.menuIdsShort[i]],
                        GameCanvas.screenWidth - GameCanvas.font.charWidth('\u54c8') * this.menuNames[this.menuIdsShort[i]].length() >> 1,
                        GameCanvas.screenHeight / 2 - (GameCanvas.fontHeight << 2) / 2 + (GameCanvas.fontHeight + 2) * i, 0);
            }
        }
        int n = GameCanvas.fiveItemMenu ? 5 : 4;
        if (isKeyPressed(2304) && this.selectedMenu < n - 1) {
            ++this.selectedMenu;
        }
        if (isKeyPressed(1028) && this.selectedMenu > 0) {
            --this.selectedMenu;
        }
        final int n2 = GameCanvas.fiveItemMenu ? this.menuIdsFull[this.selectedMenu] : this.menuIdsShort[this.selectedMenu];
        if (isKeyPressed(49184)) {
            switch (n2) {
                case 0: {
                    GameCanvas.gameState = 7;
                    return;
                }
                case 1: {
                    GameCanvas.returnState = GameCanvas.gameState;
                    GameCanvas.gameState = 500;
                    return;
                }
                case 2: {
                    GameCanvas.returnState = GameCanvas.gameState;
                    selectMenuItem(3);
                    return;
                }
                case 3: {
                    GameCanvas.returnState = GameCanvas.gameState;
                    selectMenuItem(4);
                    return;
                }
                case 4: {
                    if (GameCanvas.fullMenu) {
                        GameCanvas.returnState = GameCanvas.gameState;
                        GameCanvas.gameState = -7;
                        this.fromMenu = true;
                        return;
                    }
                    GameCanvas.gameState = 0;
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static void loadPortrait(final int n) {
        try {
            switch (n) {
                case 0: {
                    if (GameCanvas.portraitNvHuang == null) {
                        GameCanvas.portraitNvHuang = Image.createImage("/nvhuang2-nv.png");
                        return;
                    }
                    break;
                }
                case 2: {
                    if (GameCanvas.portraitNanHuang == null) {
                        GameCanvas.portraitNanHuang = Image.createImage("/puke-nan.png");
                        return;
                    }
                    break;
                }
                case 3: {
                    if (GameCanvas.portraitNvPuke == null) {
                        GameCanvas.portraitNvPuke = Image.createImage("/puke-nv.png");
                        return;
                    }
                    break;
                }
                case 4: {
                    if (GameCanvas.portraitBoss == null) {
                        GameCanvas.portraitBoss = Image.createImage("/nvhuang2-boss.png");
                        return;
                    }
                    break;
                }
                default:
                    return;
            }
        } catch (Exception ex) {}
    }

    private static void drawImageClip(final Image image, final int n, final int n2, int n3, int n4, final int n5, final int n6) {
        if (n3 == -1 && n4 == -1) {
            n3 = image.getWidth();
            n4 = image.getHeight();
        }
        GameCanvas.graphics.setClip(n, n2, n3, n4);
        GameCanvas.graphics.drawImage(image, n - n5, n2 - n6, 0);
    }

    private void playMusic(final String s, final boolean b, final int n) {
        if (!GameCanvas.currentTrack.equals(s)) {
            stopMusic();
            this.createPlayer(s, b, 1);
            try {
                if (GameCanvas.player != null) {
                    GameCanvas.player.realize();
                    GameCanvas.player.prefetch();
                    GameCanvas.player.start();
                    GameCanvas.currentTrack = s;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void createPlayer(final String s, final boolean b, final int n) {
        try {
            final InputStream resourceAsStream;
            if ((resourceAsStream = this.getClass().getResourceAsStream("/" + s + ".mid")) != null) {
                (GameCanvas.player = Manager.createPlayer(resourceAsStream, GameCanvas.mimeTypes[n])).realize();
                if (b) {
                    GameCanvas.player.setLoopCount(-1);
                }
            }
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void stopMusic() {
        try {
            if (GameCanvas.player != null) {
                GameCanvas.player.stop();
                GameCanvas.player.deallocate();
                GameCanvas.player.close();
                GameCanvas.player = null;
                GameCanvas.currentTrack = "";
                System.gc();
            }
        } catch (Exception ex) {}
    }

    private void drawSaveMenu() {
        clearScreen(0);
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.setFont(GameCanvas.font);
        GameCanvas.graphics.drawString("\u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c", GameCanvas.screenWidth >> 1, 2, 17);
        GameCanvas.graphics.drawString("\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0435 \u0437\u0430\u043f\u0438\u0441\u0438 \u0438\u0433\u0440\u044b", GameCanvas.screenWidth >> 1, 22, 17);
        GameCanvas.graphics.drawString("\u041d\u0430\u0447\u0430\u043b\u043e", GameCanvas.screenWidth >> 1, 42, 17);
        GameCanvas.graphics.drawString("\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430?", GameCanvas.screenWidth >> 1, 62, 17);
        drawSoftKeys("Lf", "\u041d\u0435\u0442");
        if (isKeyPressed(32768)) {
            try {
                RecordStore.deleteRecordStore("wudangkkkk999");
            } catch (RecordStoreNotFoundException ex) {
            } catch (RecordStoreException ex2) {}
            this.startNewGame();
            GameCanvas.gameState = 12;
            TextPager.stop();
        } else if ((GameCanvas.keysPressed & 0x10000) != 0x0) {
            GameCanvas.gameState = 5;
        }
    }

    private void drawLogoScreen(final Graphics graphics) {
        graphics.setClip(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        graphics.setColor(0);
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        graphics.drawImage(this.bgImage, GameCanvas.canvasWidth / 2, GameCanvas.canvasHeight / 2, 3);
        for (int i = 0; i < 3; ++i) {
            if (this.sceneTable[GameCanvas.sceneIndex][i << 1] != -1) {
                int n = this.logoX[i];
                if (this.sceneTable[GameCanvas.sceneIndex][i << 1] == 3) {
                    n = this.logoX[0];
                } else if (this.sceneTable[GameCanvas.sceneIndex][i << 1] == 4) {
                    n = this.logoX[2];
                }
                if (this.sceneTable[GameCanvas.sceneIndex][i << 1] == 5) {
                    final int[] array = new int[3];
                    array[1] = -1;
                    array[2] = -1;
                    if (this.sceneTable[GameCanvas.sceneIndex][(i << 1) + 1] == this.laneIds[0]) {
                        graphics.drawImage(this.lane0Image, n + array[i], this.logoBaseY + 55, 17);
                    } else if (this.sceneTable[GameCanvas.sceneIndex][(i << 1) + 1] == this.laneIds[1]) {
                        graphics.drawImage(this.logoImages[this.sceneTable[GameCanvas.sceneIndex][i << 1]], n, this.logoBaseY + 28 + 55, 3);
                    } else if (this.sceneTable[GameCanvas.sceneIndex][(i << 1) + 1] == this.laneIds[2]) {
                        graphics.drawImage(this.lane2Image, n + array[i], this.logoBaseY + 55, 17);
                    }
                } else {
                    graphics.drawImage(this.logoImages[this.sceneTable[GameCanvas.sceneIndex][i << 1]], n, this.sceneTable[GameCanvas.sceneIndex][(i << 1) + 1] + this.logoBaseY + 28 + 55, 3);
                }
            }
        }
    }

    private void initScreenSize() {
        GameCanvas.canvasWidth = this.getWidth();
        GameCanvas.dialogWidth = GameCanvas.canvasWidth;
        GameCanvas.canvasHeight = this.getHeight();
        GameCanvas.dialogHeight = GameCanvas.canvasHeight;
        if (GameCanvas.canvasWidth == 128) {
            this.smallScreen = true;
            try {
                this.logoImages = new Image[6];
                this.logoImage = Image.createImage("/logo/gameLogo.png");
                this.logoImages[2] = Image.createImage("/logo/logo2.png");
                this.logoImages[4] = Image.createImage("/logo/logo4.png");
            } catch (Exception ex) {}
            return;
        }
        try {
            this.logoImage = Image.createImage("/logo/gameLogo.png");
            if (GameCanvas.canvasWidth == 240) {
                this.bgImage = Image.createImage("/logo/d_bg.png");
                this.soundAskImage = Image.createImage("/logo/d_soundAsk.png");
            } else {
                this.bgImage = Image.createImage("/logo/z_bg.png");
                this.soundAskImage = Image.createImage("/logo/z_soundAsk.png");
            }
            this.logoImages = new Image[6];
            for (int i = 0; i < 6; ++i) {
                this.logoImages[i] = Image.createImage("/logo/logo" + i + ".png");
            }
            this.lane0Image = Image.createImage("/logo/logo51.png");
            this.lane2Image = Image.createImage("/logo/logo52.png");
        } catch (Exception ex2) {
            System.out.println("there is a error when init");
        }
        int n;
        if (GameCanvas.canvasWidth == 240) {
            n = 70;
        } else {
            n = 53;
        }
        this.logoX[0] = GameCanvas.canvasWidth / 2 - (n + 2);
        this.logoX[1] = GameCanvas.canvasWidth / 2;
        this.logoX[2] = GameCanvas.canvasWidth / 2 + n;
        this.logoBaseY = GameCanvas.canvasHeight / 2 - 80;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
