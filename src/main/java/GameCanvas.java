/*
 * Drives the whole game screen: the constructor opens saved progress through Storage, seeds it on
 * first run, loads every image, sound player and the ad banner, and builds the grid of Cell
 * objects. Once startApp runs this canvas on its own thread, run requests repaints in an endless
 * loop, and paint clears the 480 by 800 screen and hands drawing to MenuView. Touches are routed
 * by GameState.state to the menu hit-test, the ad-screen handler or MenuView. The static sound
 * helpers share the static Player fields and start a player only while GameState.soundOn is true.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

    MIDlet midlet;
    /**
     * Screen size in pixels used for the ad-screen hit areas; the constructor sets the same 480 by
     * 800 that paint fills.
     */
    float screenWidth = 480;
    float screenHeight = 800;
    private MenuView menu;
    boolean[] pressed = new boolean[5];
    byte[] marks = new byte[135];
    int counter = 0;
    /**
     * Index of the highlighted menu button, 1 to 6, or 0 for none; handleMenuTouch rewrites it on
     * each press and release.
     */
    int selectedButton = 2;
    int levelCount = 0;
    int lastIndex;
    int stage = 1;
    int savedLevel = 1;
    int tick = 0;
    int savedScore = 0;
    int phase = 0;
    /**
     * Grid origin in normalized units; loadImages replaces offsetX so the first column's center
     * sits half a cell in from the left edge at -1.
     */
    float offsetX = -0.83F;
    float offsetY = 0.73F;
    /**
     * Indexed [i][j] with i from 0 to 8 and j, the row, from 0 to 14; points holds one Point2F per
     * cell in the same layout, and both are filled in loadImages.
     */
    Cell[][] cells;
    Point2F[][] points;
    Mover shooterBird;
    Mover nextBird;
    Image logo;
    Image splashImage;
    Image menuImage;
    Image backImage;
    Image powerImage;
    Image helpImage;
    Image lockImage;
    Image arrowImage;
    Image bottomImage;
    Image exitPressed;
    Image playPressed;
    Image soundPressed;
    Image soundIconOn;
    Image soundSelected;
    Image aboutUsPressed;
    Image moreGamesPressed;
    Image helpPressed;
    Image aboutUsLarge;
    Image dialogBox;
    Image lockIcon;
    Image starImage;
    Image topGamesImage;
    Image gamePlayLock;
    Image rightArrow;
    Image soundIconOff;
    // arrays
    Image[] backgrounds;
    Image[] congratsFrames;
    Image[] replayButtons;
    Image[] nextLevelButtons;
    Image[] menuButtons;
    Image[] gameOverFrames;
    Image[] continueButtons;
    Image[] birdFrames;
    Image[] animFrames;
    Image[] smokeFrames;
    Image[] nestImages;
    Image[] levelButtons;
    Image[] pankFrames;
    Image[] pankFrames2;
    Image[][] fontDigits;
    Image[][] powerFrames;
    Image boxSelect;
    Image exitButton;
    Image aboutUsButton;
    Image soundButton;
    Image helpButton;
    Image moreGamesButton;
    Image playButton;
    Storage storage;
    /**
     * Kept static so the static play helpers can reach them; each stays null if its creation
     * failed, and the helpers' empty catch blocks absorb the resulting NullPointerException.
     */
    public static Player bgMusic1;
    public static Player bgMusic2;
    public static Player chirpPlayer;
    public static Player blastPlayer1;
    public static Player blastPlayer2;
    public static Player clickPlayer;
    /**
     * adZoneId goes into the ad request URL, and cacheBuster makes each request URL differ from
     * the last.
     */
    private String cacheBuster, adZoneId;
    private String adImageUrl;
    private String adClickUrl;
    /**
     * Banner fetched over HTTP; it stays null when the fetch fails, which makes openAdLink fall
     * back to its fixed link.
     */
    Image adImage;
    Image defaultAdImage;
    private String adRequestUrl;
    Image downloadImage;
    Image skipImage;
    Image exitAdImage;

    public GameCanvas(WakeUpBird midlet) {
        adZoneId = "100";
        this.midlet = midlet;
        setFullScreenMode(true);
        menu = new MenuView(this);
        screenWidth = 480;
        screenHeight = 800;
        this.storage = new Storage();

        // readSave returns 0 when the save store holds no record that parses as a number, which
        // marks a first run; seeding level 1 and score 0 gives the reads below a value.
        if (storage.readSave() == 0) {
            storage.appendSave("1");
            storage.appendLevel("1");
            storage.appendScore("0");
        }
        savedLevel = storage.readLevel();
        savedScore = storage.readScore();

        // A failure while creating a sound player skips only the players after it, so the ad
        // banner is still requested.
        try {
            loadImages();
            try {
                // Each player decodes a MIDI file from the jar; none is started here.
                clickPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Click.mid"), "audio/midi");
                blastPlayer1 = Manager.createPlayer(getClass().getResourceAsStream("/blast.mid"), "audio/midi");
                blastPlayer2 = Manager.createPlayer(getClass().getResourceAsStream("/blast2.mid"), "audio/midi");
                bgMusic1 = Manager.createPlayer(getClass().getResourceAsStream("/bg1.mid"), "audio/midi");
                bgMusic2 = Manager.createPlayer(getClass().getResourceAsStream("/bg2.mid"), "audio/midi");
                chirpPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Bird chirping.mid"), "audio/midi");
            } catch (Exception e) {
                System.out.println("Exception e" + e);
            }
            // The ad request runs here, on the thread that called startApp, so the canvas is not
            // returned until the network call finishes or fails.
            loadAdBanner();
        } catch (Exception e) {
            System.out.println("!!!!!!!!!1111" + e);
        }
    }

    private void loadImages() {
        // Everything loads inside one try: loadImage returns null for a missing file, but the
        // first use of a null image, such as reading its width, throws and skips every step after
        // it, including the grid setup and the reset of GameState.state.
        try {
            aboutUsButton = loadImage("about-us0.png");
            exitButton = loadImage("exit0.png");
            helpButton = loadImage("help0.png");
            playButton = loadImage("play0.png");
            soundButton = loadImage("sound0.png");
            moreGamesButton = loadImage("more-games0.png");
            loadImage("Retry0.png");
            loadImage("Score.png");
            loadImage("Level_bar.png");
            soundIconOn = loadImage("soundico1.png");
            aboutUsLarge = loadImage("aboutus.png");
            logo = loadImage("logo.png");
            boxSelect = loadImage("box_sel.png");
            splashImage = loadImage("splash.jpg");
            menuImage = loadImage("menu.jpg");
            loadImage("end.jpg");

            backgrounds = new Image[5];
            for (int i = 0; i < backgrounds.length; i++) {
                // Names come from the index, so backgrounds[3] is bg3.jpg.
                backgrounds[i] = loadImage("bg" + i + ".jpg");
            }
            birdFrames = new Image[8];
            pankFrames = new Image[8];
            pankFrames2 = new Image[8];
            for (int i = 0; i < birdFrames.length; i++) {
                // pankFrames and pankFrames2 are both filled from the same pank files.
                birdFrames[i] = loadImage("bird" + i + ".png");
                pankFrames[i] = loadImage("pank" + i + ".png");
                pankFrames2[i] = loadImage("pank" + i + ".png");
            }
            animFrames = new Image[18];
            for (int i = 0; i < animFrames.length; i++) {
                animFrames[i] = loadImage("ani" + i + ".png");
            }
            smokeFrames = new Image[14];
            // Smoke frames are stored in reverse: smokeFrames[0] is smoke13.png and
            // smokeFrames[13] is smoke0.png.
            int smokeIndex = smokeFrames.length;
            for (int i = 0; i < smokeFrames.length; i++) {
                smokeIndex--;
                smokeFrames[i] = loadImage("smoke" + smokeIndex + ".png");
            }
            congratsFrames = new Image[4];
            for (int i = 0; i < congratsFrames.length; i++) {
                congratsFrames[i] = loadImage("congrats" + i + ".png");
            }
            gameOverFrames = new Image[4];
            for (int i = 0; i < gameOverFrames.length; i++) {
                gameOverFrames[i] = loadImage("gameover" + i + ".png");
            }
            powerFrames = new Image[6][];
            for (int i = 0; i < powerFrames.length; i++) {
                // Six sets of eight frames named by set then frame, so powerFrames[2][5] is
                // power25.png.
                powerFrames[i] = new Image[8];
                for (int j = 0; j < powerFrames[i].length; j++) {
                    powerFrames[i][j] = loadImage("power" + i + "" + j + ".png");
                }
            }
            exitPressed = loadImage("exit1.png");
            playPressed = loadImage("play1.png");
            soundPressed = loadImage("sound1.png");
            soundSelected = loadImage("sound2.png");
            soundIconOff = loadImage("soundico0.png");
            aboutUsPressed = loadImage("about-us1.png");
            moreGamesPressed = loadImage("more-games1.png");
            helpPressed = loadImage("help1.png");
            backImage = loadImage("back.png");
            powerImage = loadImage("power.png");
            helpImage = loadImage("help.png");
            lockImage = loadImage("lock.png");
            arrowImage = loadImage("arrow.png");
            bottomImage = loadImage("bottom.png");
            nestImages = new Image[2];
            nestImages[0] = loadImage("nest0.png");
            nestImages[1] = loadImage("nest1.png");
            levelButtons = new Image[2];
            levelButtons[0] = loadImage("level0.png");
            levelButtons[1] = loadImage("level1.png");
            replayButtons = new Image[2];
            replayButtons[0] = loadImage("replay0.png");
            replayButtons[1] = loadImage("replay1.png");
            nextLevelButtons = new Image[2];
            nextLevelButtons[0] = loadImage("nextlevel0.png");
            nextLevelButtons[1] = loadImage("nextlevel1.png");
            menuButtons = new Image[2];
            menuButtons[0] = loadImage("menu0.png");
            menuButtons[1] = loadImage("menu1.png");
            continueButtons = new Image[2];
            continueButtons[0] = loadImage("continue0.png");
            continueButtons[1] = loadImage("continue1.png");
            dialogBox = loadImage("dilogbox.png");
            lockIcon = loadImage("lock.png");
            starImage = loadImage("Star.png");
            topGamesImage = loadImage("TopGamesscreen.png");
            gamePlayLock = loadImage("gameplaylock.png");
            rightArrow = loadImage("right.png");
            // Both movers start at x 0 with frame 1; the shooter sits at MenuView.SHOOTER_Y and
            // the next bird at -0.9.
            shooterBird = new Mover(0, MenuView.SHOOTER_Y);
            nextBird = new Mover(0, -0.9F);
            shooterBird.frame = nextBird.frame = 1;
            // Cell size comes from the first bird frame, so that image must load before this
            // point.
            menu.cellWidth = scaleX(birdFrames[0].getWidth()) + 0.02F;
            menu.cellHeight = scaleY(birdFrames[0].getHeight());
            // Example: a 48-pixel bird frame gives cellWidth 0.2 + 0.02 = 0.22, so offsetX is -1 +
            // 0.11 = -0.89, the center of the first column.
            offsetX = -1 + menu.cellWidth / 2.0F;
            levelCount = 27;
            points = new Point2F[9][];
            cells = new Cell[9][];
            for (int i = 0; i < 9; i++) {
                cells[i] = new Cell[15];
                points[i] = new Point2F[15];
                for (int j = 0; j < 15; j++) {
                    points[i][j] = new Point2F(0, 0);
                    // only the first four rows start filled
                    if (j > 3) {
                        cells[i][j] = new Cell(0);
                    } else {
                        // nextInt(8) gives 0 to 7, so filled cells get states 1 to 8 while the
                        // other rows keep state 0.
                        cells[i][j] = new Cell(GameState.random.nextInt(8) + 1);
                    }
                    // Every cell, empty or not, gets a random x from 0 to 98.
                    cells[i][j].x = GameState.random.nextInt(99);
                }
            }
            // These four call Image.createImage directly, so a missing file throws here and skips
            // the font strips and the rest of the setup.
            downloadImage = Image.createImage("/download.png");
            skipImage = Image.createImage("/skip.png");
            exitAdImage = Image.createImage("/exitadd.png");
            defaultAdImage = Image.createImage("/add.jpg");
            loadFontStrips();
            GameState.state = 0;
            savedLevel = storage.readLevel();
            savedScore = storage.readScore();
        } catch (Exception e) {
            System.out.println("err - " + e);
        }
    }

    /**
     * Unlike the other helpers, this one does not stop its player when sound is off.
     */
    public static void playClick() {
        try {
            if (GameState.soundOn) {
                clickPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    public static void playBgMusic(int val) {
        try {
            if (GameState.soundOn) {
                // Even values start bgMusic1 and odd values bgMusic2; a negative odd value gives
                // -1, matches no case, and nothing starts.
                switch (val % 2) {
                    case 0:
                        bgMusic1.start();
                        break;
                    case 1:
                        bgMusic2.start();
                        break;
                }
            } else {
                bgMusic1.stop();
                bgMusic2.stop();
            }
        } catch (Exception e) {
        }
    }

    public static void playBlastMusic(int val) {
        try {
            if (GameState.soundOn) {
                // Stopping the other blast player first means only one blast sound plays at a
                // time; parity picks which, as in playBgMusic.
                switch (val % 2) {
                    case 0:
                        blastPlayer2.stop();
                        blastPlayer1.start();
                        break;
                    case 1:
                        blastPlayer1.stop();
                        blastPlayer2.start();
                        break;
                }
            } else {
                blastPlayer1.stop();
                blastPlayer2.stop();
            }
        } catch (Exception e) {
        }
    }

    public static void playChirp() {
        try {
            if (GameState.soundOn) {
                chirpPlayer.start();
            } else {
                chirpPlayer.stop();
            }
        } catch (Exception e) {
        }
    }

    // cuts each font strip into ten equal-width digit images
    private void loadFontStrips() {
        fontDigits = new Image[2][10];
        for (int i = 0; i < fontDigits.length; i++) {
            Image strip = loadImage("fontstrip" + i + ".png");
            for (int j = 0; j < fontDigits[i].length; j++) {
                // Example: a 200-pixel strip gives digits 20 pixels wide, with digit 3 cut from x
                // = 60; for widths not divisible by ten, offsets and widths are rounded down
                // separately.
                fontDigits[i][j] = Image.createImage(strip, j * strip.getWidth() / fontDigits[i].length, 0, strip.getWidth() / fontDigits[i].length, strip.getHeight(), 0);
            }
        }
    }

    /**
     * Names are resolved from the jar root; any failure returns null instead of throwing, so every
     * caller can receive null.
     */
    static Image loadImage(String imageName) {
        try {
            return Image.createImage("/" + imageName);
        } catch (Exception e) {
            return null;
        }
    }

    protected final void pointerDragged(int pointerX, int pointerY) {
        // Drags always go to MenuView as type 0, whatever the state.
        menu.onTouch(0, pointerX, pointerY);
    }

    public final void pointerReleased(int pointerX, int pointerY) {
        // A release is type 2: state 3 goes to the menu hit-test, states 15 and 16 to the
        // ad-screen handler, and every other state to MenuView.
        if ((GameState.state == 15) || (GameState.state == 16) || (GameState.state == 3)) {
            if (GameState.state == 3) {
                handleMenuTouch(2, pointerX, pointerY);
            } else {
                handleAdTouch(2, pointerX, pointerY);
            }
        } else {
            menu.onTouch(2, pointerX, pointerY);
        }
    }

    public final void pointerPressed(int pointerX, int pointerY) {
        // Same routing as pointerReleased, with type 1 for a press.
        if ((GameState.state == 15) || (GameState.state == 16) || (GameState.state == 3)) {
            if (GameState.state == 3) {
                handleMenuTouch(1, pointerX, pointerY);
            } else {
                handleAdTouch(1, pointerX, pointerY);
            }
        } else {
            menu.onTouch(1, pointerX, pointerY);
        }
    }

    // Any player may be null if its creation failed, so each stop has its own catch.
    static void stopPlayers() {
        // clickPlayer is not in this list, so it is never stopped here.
        Player[] players = {blastPlayer1, blastPlayer2, chirpPlayer, bgMusic1, bgMusic2};
        for (int i = 0; i < players.length; i++) {
            try {
                players[i].stop();
            } catch (Exception e) {
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        // The fixed 480 by 800 fill clears the whole frame before MenuView draws over it.
        g.fillRect(0, 0, 480, 800);
        menu.paint(g);
        // This runs on every frame, so outside state 5 any started music or blast stops at the
        // next repaint; only state 5 lets them keep playing.
        if (GameState.state != 5) {
            stopPlayers();
        }
    }

    public final void run() {
        while (true) {
            try {
                // sleep(0) gives no pacing, so repaint is requested as fast as the loop turns;
                // repaint only queues a paint, and the loop never ends.
                Thread.sleep(0);
                repaint();
            } catch (InterruptedException e) {
            }
        }
    }

    private static boolean isInside(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight) {
        // Bounds are strict, so edges miss: for rectX 0 and rectWidth 100, x from 1 to 99 hits
        // while 0 and 100 do not.
        if (x > rectX && x < (rectX + rectWidth)) {
            if (y > rectY && y < (rectY + rectHeight)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    static float scaleX(int x) {
        // Maps a pixel length on the 480-pixel width to the span of 2 used by normalized
        // coordinates: 240 pixels give 1.0 and 48 give 0.2.
        return x * 2 / 480.0f;
    }

    static float scaleY(int y) {
        // Same mapping on the 800-pixel height: 400 pixels give 1.0.
        return y * 2 / 800.0f;
    }

    static void drawImageCentered(Graphics g, Image image, int centerX, int centerY) {
        g.drawImage(image, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
    }

    static void drawImageTopLeft(Graphics g, Image image, int x, int y) {
        // Anchor 0 puts the image's top-left corner at x, y.
        g.drawImage(image, x, y, 0);
    }

    private void openAdLink() {
        try {
            // The banner's click URL is used only when the banner image loaded; otherwise the
            // fixed link opens, and any platformRequest failure is dropped.
            if (adImage != null) {
                midlet.platformRequest(adClickUrl);
            } else {
                midlet.platformRequest("http://store.ovi.com/content/273111");
            }
        } catch (Exception e) {
        }
    }

    // the first matching quoted URL is the click target, the second the banner image
    private void loadAdBanner() {
        cacheBuster = Long.toString(System.currentTimeMillis(), 16);
        // Only the last six hex digits of the current time are kept, so the n parameter changes
        // between requests.
        if (cacheBuster.length() > 6) {
            cacheBuster = cacheBuster.substring(cacheBuster.length() - 6);
        }
        adRequestUrl = "http://" + adZoneId + "&n=" + cacheBuster;
        try {
            // The response is split on single quotes and only the matching URLs are kept; if fewer
            // than two match, adImageUrl stays null and the image load throws into the catch below.
            String[] urls = splitString(downloadText(adRequestUrl), "'");
            int adIndex = 0;
            // Only the first two matches are stored; later matches still advance adIndex but are
            // ignored.
            for (int i = 0; i < urls.length; ++i) {
                if (urls[i].startsWith("http://www.aditute.com/openx-server/www/")) {
                    if (adIndex == 0) {
                        adClickUrl = urls[i];
                    }
                    if (adIndex == 1) {
                        adImageUrl = urls[i];
                    }
                    adIndex++;
                }
            }
            adImage = loadImageFromUrl(adImageUrl);
        } catch (Exception e) {
            System.out.println("image fully load    errro     --- " + e);
        }
    }

    // returns the text following each separator, up to the next one
    private static String[] splitString(String text, String separator) {
        // The first pass counts separators to size the result and the second cuts the pieces; for
        // example "a'b'c" gives ["b", "c"], text before the first separator is dropped, and text
        // with no separator gives an empty array.
        int count = 0;
        String temp = text;
        int index = temp.indexOf(separator);
        while (index != -1) {
            ++count;
            temp = temp.substring(index + separator.length());
            index = temp.indexOf(separator);
        }
        String[] result = new String[count];
        int resultIndex = 0;
        temp = text;
        index = temp.indexOf(separator);
        while (index != -1) {
            int nextIndex = temp.indexOf(separator, index + 1);
            if (nextIndex != -1) {
                result[resultIndex++] = temp.substring(index + separator.length(), nextIndex);
                temp = temp.substring(nextIndex);
            } else {
                result[resultIndex++] = temp.substring(index + separator.length());
                temp = temp.substring(index + 1);
            }
            index = temp.indexOf(separator);
        }
        return result;
    }

    private static Image loadImageFromUrl(String url) throws IOException {
        HttpConnection conn = null;
        DataInputStream is = null;
        Image image;
        try {
            conn = (HttpConnection) Connector.open(url);
            // getLength is -1 when the server sends no length, and the loop then reads until the
            // stream ends.
            long length = conn.getLength();
            is = new DataInputStream(conn.openInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (length < 0 || out.size() < length) {
                int toRead = chunk.length;
                // The last read is trimmed so no more than the declared length is taken: for
                // length 2500 the reads ask for 1024, 1024 and 452 bytes.
                if (length >= 0 && length - out.size() < toRead) {
                    toRead = (int) (length - out.size());
                }
                int read = is.read(chunk, 0, toRead);
                // An early end of stream stops the loop, and the bytes read so far are decoded.
                if (read == -1) {
                    break;
                }
                out.write(chunk, 0, read);
            }
            byte[] data = out.toByteArray();
            // createImage throws an unchecked exception if the bytes are not an image, and it
            // passes up to the catch in loadAdBanner.
            image = Image.createImage(data, 0, data.length);
        } finally {
            // Both are closed whether the download finished or threw.
            if (conn != null) {
                conn.close();
            }
            if (is != null) {
                is.close();
            }
        }
        return image;
    }

    private static String downloadText(String url) throws IOException {
        StringBuffer sb = new StringBuffer();
        int ch;
        HttpConnection conn;
        InputStream is;
        conn = (HttpConnection) Connector.open(url);
        is = conn.openInputStream();
        try {
            long len = conn.getLength();
            int responseCode = conn.getResponseCode();
            // Anything other than 200 is thrown as IOException, which loadAdBanner catches, so the
            // game continues without a banner.
            if (responseCode != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP response code: "
                        + responseCode);
            }
            if (len != -1) {
                // With a known length the loop makes exactly len reads and skips any -1, so a
                // short body just yields fewer characters.
                for (int i = 0; i < len; i++) {
                    if ((ch = is.read()) != -1) {
                        // Each byte becomes one char, so only single-byte text, such as the URL
                        // prefix searched for, comes through intact.
                        sb.append((char) ch);
                    }
                }
            } else {
                while ((ch = is.read()) != -1) {
                    sb.append((char) ch);
                }
            }
        } finally {
            is.close();
            conn.close();
        }
        return sb.toString();
    }

    private void handleAdTouch(int type, int pointerX, int pointerY) {
        // Only a release acts; presses routed here do nothing.
        if (type == 2) {
            // The download button at the bottom-left is tested first, then the skip button at the
            // bottom-right; any other point on the screen also opens the ad link.
            if (isInside(pointerX, pointerY, 0, (int) screenHeight - downloadImage.getHeight(), downloadImage.getWidth(), downloadImage.getHeight())) {
                openAdLink();
            } else if (isInside(pointerX, pointerY, (int) screenWidth - skipImage.getWidth(), (int) screenHeight - skipImage.getHeight(), skipImage.getWidth(), skipImage.getHeight())) {
                // Skip moves state 15 to state 2 and ends the MIDlet from state 16; because 15
                // becomes 2 first, the second test cannot also fire on the same touch.
                if (GameState.state == 15) {
                    GameState.state = 2;
                }
                if (GameState.state == 16) {
                    midlet.notifyDestroyed();
                }
            } else if (isInside(pointerX, pointerY, 0, 0, (int) screenWidth, (int) screenHeight)) {
                openAdLink();
            }
        }
    }

    // hit-tests the menu buttons; a release acts on the button hit
    private boolean handleMenuTouch(int type, int pointerX, int pointerY) {
        // Each touch starts with no selection and every area is tested in turn, so where areas
        // overlap, the later, higher-numbered button wins.
        selectedButton = 0;
        if (isTouchOnButton(0.95F, -0.93F, -0.6F, 0.9F, pointerX, pointerY, 0.05F)) {
            selectedButton = 1;
        }
        if (isTouchOnButton(-0.11F, 0.6F, -0.75F, 0.9F, pointerX, pointerY, 0.05F)) {
            selectedButton = 2;
        }
        if (isTouchOnButton(-0.2F, 0.3F, -0.75F, 0.9F, pointerX, pointerY, 0.05F)) {
            selectedButton = 3;
        }
        if (isTouchOnButton(0.27F, 0.1F, -0.75F, 0.9F, pointerX, pointerY, 0.05F)) {
            selectedButton = 4;
        }
        if (isTouchOnButton(-0.11F, -0.1F, -0.55F, 0.9F, pointerX, pointerY, 0.05F)) {
            selectedButton = 5;
        }
        if (isTouchOnButton(0.35F, -0.3F, -0.7F, 0.9F, pointerX, pointerY, 0.05F)) {
            selectedButton = 6;
        }
        // A press only updates the highlight; a release acts on selectedButton and then clears it.
        // Case 1 sets state 16, the screen where skip calls notifyDestroyed in handleAdTouch.
        if (type == 2) {
            switch (selectedButton) {
                case 1:
                    GameState.state = 16;
                    break;
                case 2:
                    GameState.state = 9;
                    break;
                case 3:
                    GameState.soundOn = !GameState.soundOn;
                    break;
                case 4:
                    GameState.state = 14;
                    break;
                case 5:
                    openPublisherPage();
                    break;
                case 6:
                    GameState.state = 7;
                    break;
            }
            selectedButton = 0;
        }
        return true;
    }

    private boolean isTouchOnButton(float centerX, float centerY, float width, float height, float pointerX, float pointerY, float sensitivity) {
        // The point passes when it lies within MenuView.scaleX(width) + 0.05 of the center
        // horizontally and within MenuView.scaleY(0.9F) + 0.05 vertically.
        if (Math.abs(pointerX - MenuView.scaleX(centerX)) <= (MenuView.scaleX(width) + 0.05F)) {
            if (Math.abs(pointerY - MenuView.scaleY(centerY)) <= (MenuView.scaleY(0.9F) + 0.05F)) {
                return true;
            }
        }
        return false;
    }

    public final void openPublisherPage() {
        try {
            // Opens the publisher page through the platform; any failure is dropped.
            midlet.platformRequest("http://store.ovi.com/publisher/Sample%20Studio/");
        } catch (Exception e) {
        }
    }
}
