/*
 * Runs a full-screen game canvas whose behaviour is chosen by the byte field screen: paint draws
 * the current screen, keyPressed moves between screens and changes the shared state fields, and a
 * thread started in the constructor asks for a repaint about every 40 ms and animates the
 * main-menu scroll. Start-up screen 10 loads images over several frames while showing logos, then
 * slides in the main menu on screen 1. Screens 14, 8 and 3 load the game images, play the intro
 * and pick a character before the hub on screen 7. From the hub the player rests, views stats or
 * opens a map whose slots start battles painted by the BattleCanvas on screen 15. Progress is kept
 * as one eight-byte record, and MIDI music is created by playMusic and released by stopMusic.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import src.gameStart;

/**
 * Holds all game and interface state in public fields that paint, keyPressed and run read and
 * write; run executes on its own thread while paint and key events come from the system, so every
 * method here works on the same fields.
 */
public final class GameContext extends Canvas implements Runnable {
	/**
	 * True after the main-menu Continue item (index 1), false after New Game (index 0); screen 14
	 * reads it to choose between loading the save and starting the intro.
	 */
	public static boolean continuing;
	/**
	 * Strength, agility and wisdom are set by the character choice (20/18/15 or 15/20/18), drawn
	 * as bars in drawStats, and saved in record bytes 2, 3 and 1; the first three map battles are
	 * offered only while at least one of them is below 100.
	 */
	public byte strength;
	public byte agility;
	public byte wisdom;
	public int endurance;
	public int energy;
	/**
	 * Ranges 0 to 100 and starts at 100 for a new game; the statue costs 10, the crystal costs 30
	 * and a rest in the bedroom restores it.
	 */
	public byte stamina;
	/**
	 * Rests left; starts at 100 and each rest uses one. At 0 the bedroom shows the final message
	 * and map navigation stops, leaving only the final battle.
	 */
	public byte charges;
	/**
	 * Hub location under the cursor: 0 statue, 1 crystal (map), 2 bedroom.
	 */
	public byte menuSelection;
	/**
	 * Current screen code: 10 splash, 1 main menu or credits, 14 loading, 8 intro, 3 character
	 * choice, 7 hub, 6 stats, 11 in-game options, 5 sound setting, 4 help, 15 battle.
	 */
	public byte screen;
	public Random random;
	public String message;
	/**
	 * Number of '~' separators in message, so a text with n lines framed by '~' on both sides
	 * counts n + 1.
	 */
	public byte pageCount;
	public byte pageIndex;
	public boolean dialogOpen;
	public boolean upHeld;
	public boolean downHeld;
	/**
	 * Set by Fire and the left soft key; drawDialog consumes it to turn a dialog page.
	 */
	public boolean actionHeld;
	/**
	 * True while a hub action is in progress (map open, rest fade or stats); while set, the hub
	 * menu is not drawn and arrow keys move the map cursor instead.
	 */
	public boolean inAction;
	/**
	 * On screen 1, true shows the scrolling menu and false shows the credits; on screens 4 and 5
	 * it decides whether going back returns to screen 1 or to the options screen 11.
	 */
	public boolean inMainMenu;
	public boolean mapOpen;
	/**
	 * Set whenever a battle starts; saved inverted in record byte 4 (0 means true).
	 */
	public boolean battleActive;
	public boolean hardMode;
	public boolean masteryShown;
	/**
	 * Labels of the five in-game options on screen 11; their order must match optionIndex cases 0
	 * to 4 in both option handlers of keyPressed.
	 */
	public String[] menuItems = {
			"\u7ee7\u7eed\u6e38\u620f", "\u4fdd\u5b58\u6e38\u620f", "\u97f3\u4e50\u8bbe\u7f6e",
			"\u6e38\u620f\u5e2e\u52a9", "\u8fd4\u56de\u83dc\u5355" };
	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Width of one full-width glyph; centred text uses x = (176 - n * charWidth) / 2 for n
	 * characters, so with a width of 12 a nine-character line starts at (176 - 108) / 2 = 34.
	 */
	public static byte charWidth;
	public static byte fontHeight;
	public InputStream midiStream;
	public Player player = null;
	public Thread thread;
	/**
	 * Images come from loadImage and are set to null when a screen no longer needs them, as screen
	 * 14 drops the menu images before loading the hub images; returning to the main menu loads
	 * them again.
	 */
	public Image frameImage;
	public Image textImage;
	public Image logoImage;
	public Image menuImage;
	public Image[] fireImages;
	public Image[] formImages;
	public Image backImage;
	public Image selectImage;
	public Image playerChoiceImage;
	public Image mapImage;
	public Image basicImage;
	public Image titanImage;
	public Image ballImage;
	public Image borderImage;
	/**
	 * Vertical offset of the scrolling menu text strip; each item is 20 px and the six items span
	 * 120 px, so run keeps the offset between -240 and -1, and -240 shows the same item as -120.
	 */
	public int scrollOffset;
	/**
	 * An arrow press on the main menu queues one 20-tick scroll step; a press in the opposite
	 * direction is ignored while a step is queued.
	 */
	public boolean downQueued;
	public boolean upQueued;
	public byte scrollTick;
	public byte mainMenuIndex;
	public byte characterChoice;
	/**
	 * Frame or step counter shared by several screens: splash frames 0 to 80, menu flame cycle 0
	 * to 14, loading steps 0 to 3, intro page 0 to 3 and rest fade 0 to 10; every change of screen
	 * that uses it resets it to 0.
	 */
	public byte animStep;
	/**
	 * Runs from -8 up to 0 during the menu slide-in; the first paint after it passes 0 switches to
	 * screen 1.
	 */
	public byte slideOffset;
	/**
	 * Scroll line on the help (0 to 17) and credits (0 to 5) screens; on the intro screen it
	 * cycles 0 to 5 to make the arrow bob.
	 */
	public byte textLine;
	public byte optionIndex;
	/**
	 * Map cursor slot, 16 to 19; opening the map places it on 19, the centre slot reachable from
	 * the other three.
	 */
	public byte selectedSlot;
	/**
	 * 1 while the bedroom fade message is pending or open; it keeps the message from being opened
	 * again on each frame until drawDialog closes it.
	 */
	public byte dialogState;
	/**
	 * Set to Math.abs(nextInt() % 3), which is 0, 1 or 2, when the final battle starts.
	 */
	public int randomPick;
	public BattleCanvas renderer;
	public gameStart midlet;

	/**
	 * Begins on screen 10 with animStep 0 and slideOffset -8, so the first frames show the logo
	 * sequence; the loop thread starts here and repaints from then on.
	 */
	public GameContext(gameStart midlet) {
		dialogState = 0;
		setFullScreenMode(true);
		this.midlet = midlet;
		this.renderer = new BattleCanvas(this);
		this.random = new Random();
		this.thread = new Thread(this);
		this.thread.start();
		charWidth = (byte) font.stringWidth("\u7231");
		fontHeight = (byte) font.getHeight();
		// At -120 the middle copy of the text strip (i = 1 in paint) sits at y 169 + 120 - 120 =
		// 169, aligning item 0 with the menu window.
		scrollOffset = -120;
		animStep = 0;
		slideOffset = -8;
		screen = 10;
		formImages = new Image[3];
		fireImages = new Image[3];
		masteryShown = false;
		characterChoice = 0;
	}

	/**
	 * Loads /res/<name>.png; on any failure it prints the name and the exception and returns null,
	 * and callers store and draw that value as it is.
	 */
	public static final Image loadImage(String name) {
		Image image = null;

		try {
			image = Image.createImage(new StringBuffer("/res/").append(name).append(".png").toString());
		} catch (Exception e) {
			System.out.println(new StringBuffer("load Image Error. names:").append(name).toString());
			System.out.println(e);
		}

		return image;
	}

	/**
	 * Draws a two-pixel yellow outline with a purple fill and four 10-by-10 corner pieces; the
	 * clip is left at the last corner, so callers set their own clip afterwards.
	 */
	public final void drawSelectionFrame(Graphics g, int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
		g.setColor(0xffff00);
		g.drawLine(x, y, x + width, y);
		g.drawLine(x, y, x, y + height);
		g.drawLine(x + width - 1, y, x + width - 1, y + height);
		g.drawLine(x, y + height - 1, x + width, y + height - 1);
		g.drawLine(x + 1, y + 1, x + width - 1, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + height - 1);
		g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2);
		g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
		g.setColor(0x6a5f9f);
		g.fillRect(x + 1, y + 1, width - 2, height - 2);

		// corner ornaments cut from the border image
		g.setClip(x + 1, y + 1, 10, 10);
		g.drawImage(borderImage, x + 1, y + 1, 20);

		g.setClip(x + width - 11, y + 1, 10, 10);
		// Drawing the border image 21 px left of the right edge lets the clip show its columns 10
		// to 19, so each corner takes a different 10-by-10 quarter of a 20-by-20 image.
		g.drawImage(borderImage, x + width - 21, y + 1, 20);

		g.setClip(x + 1, y + height - 11, 10, 10);
		g.drawImage(borderImage, x + 1, y + height - 21, 20);

		g.setClip(x + width - 11, y + height - 11, 10, 10);
		g.drawImage(borderImage, x + width - 21, y + height - 21, 20);
	}

	/**
	 * Goes straight to the hub when a save loaded; otherwise starts the intro as for a new game.
	 */
	private void continueGame() {
		if (!loadGame()) {
			startIntro();
		} else {
			screen = 7;
		}
	}

	/**
	 * Prepares a new game by refilling stamina and rests and showing intro page 0; the three stats
	 * are set later by the character choice.
	 */
	private void startIntro() {
		screen = 8;
		stamina = 100;
		animStep = 0;
		charges = 100;
	}

	/**
	 * Copies a width-by-height area starting at srcX, srcY to destX, destY by clipping to the
	 * destination and shifting the whole image so the source corner lands there.
	 */
	private static void drawImageClipped(Image image, int srcX, int srcY, int width, int height, int destX, int destY, Graphics graphics) {
		if ((image == null) || (graphics == null)) {
			return;
		}
		graphics.setClip(destX, destY, width, height);
		graphics.drawImage(image, destX - srcX, destY - srcY, 20);
		graphics.setClip(0, 0, width, height);
	}

	private static void drawLoading(Graphics g) {
		g.setColor(0);
		g.setClip(0, 0, 176, 220);
		g.fillRect(0, 0, 176, 220);
		g.setColor(0xFFFFFF);
		g.setFont(font);
		// Centred for the four leading characters; the trailing dots extend past the computed
		// centre.
		g.drawString("装载中......", (176 - 4 * charWidth) / 2, 110, 20);
	}

	/**
	 * Draws only the current screen; some screens also move state forward here (animation
	 * counters, screen changes after loading or the slide), so each repaint is one step of those
	 * sequences.
	 */
	public final void paint(Graphics g) {
		g.setFont(font);
		switch (screen) {
		case 1:
			if (inMainMenu) {
				// Cycles animStep 0 to 14, so each flame frame shows for five paints: 0 to 4 frame
				// 0, 5 to 9 frame 1, 10 to 14 frame 2.
				animStep = (byte) (animStep < 14 ? animStep + 1 : 0);
				g.setClip(0, 0, 176, 220);
				g.setColor(0);
				g.fillRect(0, 0, 176,220);
				g.drawImage(menuImage, 0, 0, 20);

				if (animStep < 5) {
					g.drawImage(fireImages[0], 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
				} else if (animStep < 10) {
					g.drawImage(fireImages[1], 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
				} else {
					g.drawImage(fireImages[2], 176, 220, Graphics.BOTTOM | Graphics.RIGHT);
				}
				g.drawImage(frameImage, 52, 167, 20);
				// The 50-by-20 window shows one 20-px item of the text strip; three copies 120 px
				// apart make the strip wrap without a gap when scrollOffset jumps by 120 in run.
				g.setClip(62, 169, 50, 20);
				for (int i = 0; i < 3; i++) {
					g.drawImage(textImage, 62, 169 + i * 120 + scrollOffset, 20);
				}
			} else if (mainMenuIndex == 3) {

				g.drawImage(backImage, 0, 0, 20);
				g.setClip(0, 20, 176, 200);
				g.setColor(0xFFFFFF);
				g.drawString("魔兽学院游戏由蓝星", (176 - 9 * charWidth) / 2, 20 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				g.drawString("游戏团队", (176 - 9 * charWidth) / 2, 38 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				g.drawString("(Bluestar Team)", (176 - 9 * charWidth) / 2, 56 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				g.drawString("开发制作,蓝星数码", (176 - 9 * charWidth) / 2, 74 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				g.drawString("企业", (176 - 9 * charWidth) / 2, 92 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				g.drawString("出品", (176 - 9 * charWidth) / 2, 110 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				g.drawString("网址：http://www.", (176 - 9 * charWidth) / 2, 128 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				g.drawString("bluestar.example", (176 - 9 * charWidth) / 2, 146 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				if (textLine > 0)
					g.drawString("客服电话:", (176 - 9 * charWidth) / 2, 164 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				if (textLine > 1)
					g.drawString("000-00000000", (176 - 9 * charWidth) / 2, 182 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				if (textLine > 2)
					g.drawString("客服邮箱:", (176 - 9 * charWidth) / 2, 200 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				if (textLine > 3)
					g.drawString("service@bluestar.", (176 - 9 * charWidth) / 2, 218 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				if (textLine > 4)
					g.drawString("example", (176 - 9 * charWidth) / 2, 236 - textLine * 18, Graphics.TOP | Graphics.LEFT);
				// Down arrow while more lines remain below (textLine under 5), up arrow once
				// scrolled (textLine above 0).
				if (textLine < 5) {
					g.drawLine(17, 178, 19, 186);
					g.drawLine(21, 178, 19, 186);
					g.drawLine(17, 178, 21, 178);
				}
				if (textLine > 0) {
					g.drawLine(23, 186, 27, 186);
					g.drawLine(23, 186, 25, 178);
					g.drawLine(25, 178, 27, 186);
				}

				g.drawString("确定", 3, 217, Graphics.BOTTOM
						| Graphics.LEFT);
				g.drawString("返回", 173, 217, Graphics.RIGHT
						| Graphics.BOTTOM);
				return;
			}
			break;
		default:
			break;
		case 3:
			g.drawImage(playerChoiceImage, 0, 0, 20);
			// Highlight over the left half (x 0) for character 0 or the right half (x 88) for
			// character 1.
			if (characterChoice == 0) {
				g.drawImage(selectImage, 0, 0, 20);
			}
			if (characterChoice == 1) {
				g.drawImage(selectImage, 88, 0, 20);
			}

			break;
		case 4:
			g.drawImage(backImage, 0, 0, 20);
			g.setColor(0x2AF2FF);
			g.setFont(font);
			// Line k of the help text is drawn at y = 25 + 18k - 18 * textLine and the clip starts
			// at y 25, so at textLine 3 the first line at y -29 is hidden and the line at y 79
			// moves up to y 25.
			g.setClip(0, 25, 176, 195);
			g.drawString("游戏简介：", (176 - 5 * charWidth) / 2, 25 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			g.drawString("强大的泰坦神族为宇", (176 - 9 * charWidth) / 2, 43 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			g.drawString("宙中的各个世界带来", (176 - 9 * charWidth) / 2, 61 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			g.drawString("秩序，他们来往穿梭", (176 - 9 * charWidth) / 2, 79 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			g.drawString("于宇宙之间指引其他", (176 - 9 * charWidth) / 2, 97 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			g.drawString("种族沿着他们的足迹", (176 - 9 * charWidth) / 2, 115 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			g.drawString("前进。这个世界新的", (176 - 9 * charWidth) / 2, 133 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			g.drawString("秩序已经接近稳固，", (176 - 9 * charWidth) / 2, 151 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 0)
				g.drawString("很快泰坦们将离开这", (176 - 9 * charWidth) / 2, 169 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 1)
				g.drawString("里去新的世界建立秩", (176 - 9 * charWidth) / 2, 187 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 2)
				g.drawString("序。为了维护这个世", (176 - 9 * charWidth) / 2, 205 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 3)
				g.drawString("界的秩序，神将对所", (176 - 9 * charWidth) / 2, 223 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 4)
				g.drawString("有人进行试炼。最终", (176 - 9 * charWidth) / 2, 241 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 5)
				g.drawString("通过试炼的人将成为", (176 - 9 * charWidth) / 2, 259 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 6)
				g.drawString("这个世界的领袖和秩", (176 - 9 * charWidth) / 2, 277 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 7)
				g.drawString("序的守护者。", (176 - 9 * charWidth) / 2, 295 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 8)
				g.drawString("游戏类型：", (176 - 9 * charWidth) / 2, 313 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 9)
				g.drawString("养成类游戏", (176 - 9 * charWidth) / 2, 331 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 10)
				g.drawString("按键帮助：", (176 - 9 * charWidth) / 2, 349 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 11)
				g.drawString("数字2键与导航键上:", (176 - 9 * charWidth) / 2, 367 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 12)
				g.drawString("向前移动选项", (176 - 9 * charWidth) / 2, 385 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 13)
				g.drawString("数字8键与导航键下:", (176 - 9 * charWidth) / 2, 403 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 14)
				g.drawString("向后移动选项", (176 - 9 * charWidth) / 2, 421 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 15)
				g.drawString("数字5键确定选择的", (176 - 9 * charWidth) / 2, 439 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine > 16)
				g.drawString("指令", (176 - 9 * charWidth) / 2, 457 - textLine * 18, Graphics.LEFT | Graphics.TOP);
			if (textLine < 17) {
				g.drawLine(17, 178, 19, 186);
				g.drawLine(21, 178, 19, 186);
				g.drawLine(17, 178, 21, 178);
			}
			if (textLine > 0) {
				g.drawLine(23, 186, 27, 186);
				g.drawLine(23, 186, 25, 178);
				g.drawLine(25, 178, 27, 186);
			}

			g.setColor(0xFFFFFF);
			// Only the bottom 20 px strip stays drawable so the soft-key labels are not covered.
			g.setClip(0, 200, 176, 20);

			g.drawString("确定", 3, 217, Graphics.BOTTOM
					| Graphics.LEFT);
			g.drawString("返回", 173, 217, Graphics.RIGHT
					| Graphics.BOTTOM);
			break;
		case 5:
			g.drawImage(backImage, 0, 0, 20);
			g.setColor(0x2AF2FF);
			g.setFont(font);
			g.setClip(0, 0, 176, 220);
			g.drawString(gameStart.soundOn ? "音乐：开" : "音乐：关", 60, 90, 20);

			g.setColor(0xFFFFFF);
			g.drawString("更改", 3, 217, Graphics.BOTTOM
					| Graphics.LEFT);
			g.drawString("返回", 173, 217, Graphics.RIGHT
					| Graphics.BOTTOM);
			break;
		case 6:
			drawStats(g);
			break;
		case 7:
			// The intro portrait is released once the hub is shown.
			titanImage = null;
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, 176,220);
			g.drawImage(basicImage, 0, 0, 20);
			if (inAction) {
				switch (this.menuSelection) {
				case 1:
					g.drawImage(mapImage, 0, 0, Graphics.TOP
							| Graphics.LEFT);
					switch (selectedSlot) {
					// Screen position of the cursor ball for each map slot.
					case 16:
						g.drawImage(ballImage, 10, 110, 20);
						break;
					case 17:
						g.drawImage(ballImage, 20, 25, 20);
						break;
					case 18:
						g.drawImage(ballImage, 100, 81, 20);
						break;
					case 19:
						g.drawImage(ballImage, 34, 68, 20);
					}

					break;
				// Rest: ten paints of black screen (animStep 0 to 9), then the message is opened
				// once; the rest that uses the last charge therefore shows the final message,
				// since charges is already 0 (1 becomes 0 on Fire).
				case 2:
					if (animStep < 10) {
						animStep = (byte) (animStep + 1);
						g.setColor(0);
						g.fillRect(0, 0, 176,220);
					} else {
						if (charges > 0)
						{
							if (dialogState == 0)
							{
								dialogState = 1;
								if (!dialogOpen)
									showDialog("~你的体力恢复了~~");
							}
						}else
						{
							dialogState = 1;
							if (!dialogOpen)
								showDialog("~天神泰坦：~今天是试炼的最后一~天，到祭坛来接受我~最后的考验吧！~");
						}
					}

				case 3:
					break;
				}
			}
			// The label frame is 4 * charWidth + 8 wide, centred on x 88; four-character labels
			// start at 88 - 2 * charWidth and the two-character bedroom label at 88 - charWidth.
			if (!inAction) {
				drawSelectionFrame(g, 88 - 2 * charWidth - 4, 220 - fontHeight - 10, 4 * charWidth + 8, fontHeight + 8);
				g.setClip(0, 0, 176, 220);
				g.setColor(0xFFFFFF);
				switch (this.menuSelection) {
				case 0:
					g.drawImage(formImages[0], 98, 0, 20);
					g.drawString("泰坦神像", 88 - 2 * charWidth, 220 - fontHeight - 6, 20);
					break;
				case 1:
					g.drawImage(formImages[2], 86, 111, 20);
					g.drawString("传送水晶", 88 - 2 * charWidth, 220 - fontHeight - 6, 20);
					break;
				case 2:
					g.drawImage(formImages[1], 0, 80, 20);
					g.drawString("寝室", 88 - charWidth, 220 - fontHeight - 6, 20);
					break;
				}
			}
			if (dialogOpen) {
				drawDialog(g);
			}
			g.setColor(0xFFFFFF);
			g.drawString("菜单", 3, 217, Graphics.BOTTOM
					| Graphics.LEFT);
			break;
		case 10:
			// Splash frames: frame 0 loads the first logo, frame 40 swaps to the second logo and
			// loads the menu images, frame 60 loads the flames, background and border; at one
			// frame per 40 ms loop each logo shows for roughly 1.6 s.
			if (animStep < 80) {
				if (animStep == 0) {
					logoImage = loadImage("mobile");
				}
				if (animStep == 40) {
					logoImage = null;
					logoImage = loadImage("208");
					menuImage = loadImage("menu");
					frameImage = loadImage("kuang");
					textImage = loadImage("zi");
				}
				if (animStep == 60) {
					for (int i = 0; i < 3; i++) {
						fireImages[i] = loadImage(new StringBuffer("fire").append(i).toString());
					}
					backImage = loadImage("back");
					borderImage = loadImage("bian");
				}
				this.animStep = (byte) (animStep + 1);

				g.drawImage(this.logoImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
				return;
			}
			logoImage = null;
			if (slideOffset > 0) {
				inMainMenu = true;
				screen = 1;
				textLine = 0;
			} else {
				// even and odd pixel columns slide in from opposite directions
				for (int i = menuImage.getWidth() - 1; i >= 0; i--) {

					if (i % 2 == 0) {
						// slideOffset * 220 / 2 / 4 moves columns 27 px per frame in integer
						// steps: at -8 even columns start 220 px above and odd ones 220 px below,
						// and at 0 both line up.
						drawImageClipped(menuImage, i, 0, 1, 220, i, slideOffset * 220 / 2 / 4, g);
					} else {
						drawImageClipped(menuImage, i, 0, 1, 220, i, -slideOffset * 220 / 2 / 4, g);
					}
				}

				this.slideOffset = (byte) (slideOffset + 1);
			}
			break;
		case 14:
			drawLoading(g);
			// Loading takes four paints: step 0 frees the menu images, step 1 loads map and hub
			// icons, step 2 loads the hub background (kept if already loaded) and the intro
			// portrait, step 3 starts the game.
			if (animStep == 0) {
				menuImage = null;
				textImage = null;
				frameImage = null;
				for (int i = 0; i < 3; i++) {
					fireImages[i] = null;
				}
				System.gc();
			}
			if (animStep == 1) {
				ballImage = loadImage("ball");
				for (int i = 0; i < 3; i++) {
					formImages[i] = loadImage(new StringBuffer("form").append(i).toString());
				}
				selectImage = loadImage("xuan");
				playerChoiceImage = loadImage("playerchoice");
			}
			if (animStep == 2) {
				if (basicImage == null) {
					basicImage = loadImage("basic");
				}
				titanImage = loadImage("Titan");
			}
			if (animStep < 3) {
				animStep = (byte) (animStep + 1);
				return;
			}
			animStep = 0;

			// continuing set by "continue" on the main menu tries the saved game; a missing or
			// unreadable save falls back to a new intro.
			if (continuing) {
				continueGame();
				if (gameStart.soundOn) {
					playMusic();
				}
			} else {
				if (gameStart.soundOn) {
					playMusic();
				}
				startIntro();
			}

			break;
		case 8:
			// Cycles 0 to 5 each frame; lines below draw the arrow at y 175 for 0 to 2 and y 180
			// for 3 to 5, so it bobs 5 px every three frames.
			textLine = (byte) (textLine < 5 ? textLine + 1 : 0);

			g.setColor(0xffff00);
			g.setFont(font);
			g.setClip(0, 0, 176, 220);
			g.drawImage(backImage, 0, 0, 20);

			// The portrait and name show on pages 1 to 3 and the arrow on pages 1 and 2; page 0 is
			// the full-screen story text.
			if ((animStep < 4) && (animStep > 0)) {
				g.drawImage(titanImage, 4, 6, 20);
				g.drawString("天神泰坦", 10, 70, 20);
				if (animStep < 3) {
					if (textLine < 3) {
						g.drawLine(136, 175, 138, 183);
						g.drawLine(140, 175, 138, 183);
						g.drawLine(136, 175, 140, 175);
					} else {
						g.drawLine(136, 180, 138, 188);
						g.drawLine(140, 180, 138, 188);
						g.drawLine(136, 180, 140, 180);
					}
				}
			}
			g.setColor(0xFFFFFF);
			if (animStep == 0) {
				g.drawString("强大的泰坦神族", (176 - 9 * charWidth) / 2 + 2 * charWidth, 20, 20);
				g.drawString("为世界带来秩序，他", (176 - 9 * charWidth) / 2, 38, 20);
				g.drawString("们穿梭于宇宙之间指", (176 - 9 * charWidth) / 2, 56, 20);
				g.drawString("引其他种族沿着他们", (176 - 9 * charWidth) / 2, 74, 20);
				g.drawString("的足迹前进。每当泰", (176 - 9 * charWidth) / 2, 92, 20);
				g.drawString("坦们在一个世界稳固", (176 - 9 * charWidth) / 2, 110, 20);
				g.drawString("了他们创造的秩序，", (176 - 9 * charWidth) / 2, 128, 20);
				g.drawString("就会离开那里转而去", (176 - 9 * charWidth) / 2, 146, 20);
				g.drawString("改造新的世界。", (176 - 9 * charWidth) / 2, 164, 20);
			} else if (animStep == 1) {
				g.drawString("新的秩序已经接近稳", (176 - 9 * charWidth) / 2, 90, 20);
				g.drawString("固，很快我们将离开", (176 - 9 * charWidth) / 2, 110, 20);
				g.drawString("这里去新的世界建立", (176 - 9 * charWidth) / 2, 130, 20);
			} else if (animStep == 2) {
				g.drawString("秩序。为了维护这个", (176 - 9 * charWidth) / 2, 90, 20);
				g.drawString("世界的秩序我将对你", (176 - 9 * charWidth) / 2, 110, 20);
				g.drawString("们所有人进行试炼。", (176 - 9 * charWidth) / 2, 130, 20);
			} else if (animStep == 3) {
				g.drawString("最终通过试炼的人将", (176 - 9 * charWidth) / 2, 90, 20);
				g.drawString("成为这个世界的领袖", (176 - 9 * charWidth) / 2, 110, 20);
				g.drawString("和秩序的守护者。", (176 - 9 * charWidth) / 2, 130, 20);
			}

			g.drawString("确定", 3, 217, Graphics.BOTTOM
					| Graphics.LEFT);
			break;
		case 11:
			g.drawImage(backImage, 0, 0, 20);
			g.setClip(0, 0, 176, 220);
			g.setFont(font);
			// Option rows are 30 px apart from y 40; the one at optionIndex is red.
			for (int i = 0; i < menuItems.length; i++) {
				if (optionIndex == i) {
					g.setColor(0xff0000);
				} else {
					g.setColor(0xFFFFFF);
				}
				g.drawString(menuItems[i], (176 - 4 * charWidth) / 2, 40 + i * 30, 20);
			}
			g.setColor(0xFFFFFF);
			g.drawString("确定", 3, 217, Graphics.BOTTOM
					| Graphics.LEFT);
			g.drawString("返回", 173, 217, Graphics.RIGHT
					| Graphics.BOTTOM);
			break;
		case 15:
			// Battle screens are painted wholly by the BattleCanvas.
			renderer.paint(g);
		}

	}

	/**
	 * Four rows 40 px apart; each has a white 100-px bar, a coloured fill as wide as the value and
	 * a black outline, so a value of 60 fills 60 of the 100 px.
	 */
	private void drawStats(Graphics g) {
		g.drawImage(backImage, 0, 0, 20);
		g.setColor(0xffffff);
		g.fillRect(38, 30 + fontHeight + 3, 100, 7);
		g.setColor(0xff0000);
		g.drawString(new StringBuffer("体力: ").append(stamina).toString(), 38, 30, 20);
		g.fillRect(38, 30 + fontHeight + 3, stamina, 7);
		g.setColor(0);
		g.drawRect(38, 30 + fontHeight + 3, 100, 7);
		g.setColor(0xffffff);
		g.fillRect(38, 70 + fontHeight + 3, 100, 7);
		g.setColor(0x24FA01);
		g.drawString(new StringBuffer("力量: ").append(strength).toString(), 38, 70, 20);
		g.fillRect(38, 70 + fontHeight + 3, strength, 7);
		g.setColor(0);
		g.drawRect(38, 70 + fontHeight + 3, 100, 7);
		g.setColor(0xffffff);
		g.fillRect(38, 110 + fontHeight + 3, 100, 7);
		g.setColor(0xffff00);
		g.drawString(new StringBuffer("敏捷: ").append(agility).toString(), 38, 110, 20);
		g.fillRect(38, 110 + fontHeight + 3, agility, 7);
		g.setColor(0);
		g.drawRect(38, 110 + fontHeight + 3, 100, 7);
		g.setColor(0xffffff);
		g.fillRect(38, 150 + fontHeight + 3, 100, 7);
		g.setColor(0x0000ff);
		g.drawString(new StringBuffer("智慧: ").append(wisdom).toString(), 38, 150, 20);
		g.fillRect(38, 150 + fontHeight + 3, wisdom, 7);
		g.setColor(0);
		g.drawRect(38, 150 + fontHeight + 3, 100, 7);
		g.setColor(0xffffff);
		g.drawString("确定", 3, 217, Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawString("返回", 173, 217, Graphics.RIGHT
				| Graphics.BOTTOM);
	}

	/**
	 * Never returns; on the menu it advances the scroll by one pixel per tick, then asks for a
	 * repaint and sleeps the rest of a 40 ms frame.
	 */
	public final void run() {
		while (true) {
			switch (screen) {
			case 1:
				if (inMainMenu) {
					// One queued press moves the strip 1 px per tick for 20 ticks, then advances
					// mainMenuIndex (5 wraps to 0) and clears the flags so the next step needs a
					// new press.
					if ((downHeld) && (downQueued)) {
						this.scrollOffset -= 1;
						this.scrollTick = (byte) (scrollTick + 1);
						if (scrollTick >= 20) {
							scrollTick = 0;
							mainMenuIndex = (byte) (mainMenuIndex + 1);
							if (mainMenuIndex > 5) {
								mainMenuIndex = 0;
							}
							downHeld = false;
							downQueued = false;
						}
						// Below -240 the offset jumps back 120 px, which shows the same item
						// because the strip copies repeat every 120 px.
						if (scrollOffset < -240)
							scrollOffset += 120;
					}

					if ((upHeld) && (upQueued)) {
						this.scrollOffset += 1;
						this.scrollTick = (byte) (scrollTick + 1);
						if (scrollTick >= 20) {
							this.scrollTick = 0;
							this.mainMenuIndex -= 1;
							if (mainMenuIndex < 0) {
								mainMenuIndex = 5;
							}
							upHeld = false;
							upQueued = false;
						}
						// Mirror of the down case: at 0 or above the offset drops by 120 px.
						if (scrollOffset >= 0) {
							scrollOffset -= 120;
						}
					}
				}
			}
			long startTime = System.currentTimeMillis();
			repaint();
			long delta;
			// repaint only queues a paint, so delta is usually small and the frame lasts about 40
			// ms.
			if ((delta = System.currentTimeMillis() - startTime) < 40L) {
				sleep(40 - (int) delta);
			}
		}
	}

	/**
	 * Handled in two passes: first by raw code for the soft keys, then by game action for the
	 * arrows and Fire; both passes can change screen in one press.
	 */
	public final void keyPressed(int keyCode) {
		// -7 and -6 are the right and left soft keys
		switch (keyCode) {
		// Right soft key acts as back: credits to menu, help and sound to main menu or options,
		// stats to hub, closes the map (the 30 stamina is not returned), and resumes the hub from
		// options.
		case -7:
			switch (screen) {
			case 1:
				if (!inMainMenu && mainMenuIndex == 3) {
					inMainMenu = true;
				}
				break;
			case 4:
				if (inMainMenu) {
					screen = 1;
					textLine = 0;
				} else {
					screen = 11;
					optionIndex = 0;
					textLine = 0;
				}
				break;
			case 5:
				if (inMainMenu) {
					screen = 1;
				} else {
					screen = 11;
					optionIndex = 0;
				}
				break;
			case 6:
				this.menuSelection = 0;
				inAction = false;
				screen = 7;
				break;
			case 7:
				if (mapOpen) {
					inAction = false;
					mapOpen = false;
				}
				break;
			case 11:
				if (gameStart.soundOn) {
					playMusic();
				}
				screen = 7;
				break;
			default:
				break;
			}
			break;
		case -6:
			// Left soft key mostly mirrors Fire; actionHeld stays set until keyReleased or
			// drawDialog clears it.
			actionHeld = true;
			switch (screen) {
			case 1:
				if (inMainMenu) {
					switch (mainMenuIndex) {
					case 0:
						screen = 14;
						continuing = false;
						inMainMenu = false;
						animStep = 0;
						textLine = 0;
						break;
					case 1:
						screen = 14;
						continuing = true;
						inMainMenu = false;
						animStep = 0;
						textLine = 0;
						break;
					case 2:
						screen = 5;
						break;
					case 3:
						inMainMenu = false;
						break;
					case 4:
						screen = 4;
						animStep = 0;
						textLine = 0;
						break;
					case 5:
						this.midlet.destroyApp(true);
					}
				} else if (mainMenuIndex == 3) {
					inMainMenu = true;
					textLine = 0;
				}
				break;
			case 6:
				this.menuSelection = 0;
				inAction = false;
				screen = 7;
				break;
			case 3:
				// Character 0 starts with strength 20, agility 18, wisdom 15 and hardMode;
				// character 1 with 15, 20, 18.
				if (characterChoice == 0) {
					wisdom = 15;
					agility = 18;
					strength = 20;
					hardMode = true;
				} else {
					hardMode = false;
					wisdom = 18;
					agility = 20;
					strength = 15;
				}
				screen = 7;
				inAction = false;
				this.menuSelection = 0;
				break;
			default:
				break;
			case 4:
				if (inMainMenu) {
					screen = 1;
				} else {
					screen = 11;
					optionIndex = 0;
				}
				break;
			case 5:
				gameStart.soundOn = !gameStart.soundOn;
				break;
			case 8:
				// Pages 0 to 3 of the intro advance one per press; after page 3 comes the
				// character choice.
				if (animStep < 3)
					animStep = (byte) (animStep + 1);
				else {
					screen = 3;
					animStep = 0;
				}
				break;
			case 11:
				// Options by index: 0 resume, 1 save then resume, 2 sound setting, 3 help, 4 back
				// to main menu, reloading the menu images dropped on screen 14.
				switch (optionIndex) {
				case 0:
					if (gameStart.soundOn)
						playMusic();
					screen = 7;
					break;
				case 1:
					saveGame();
					if (gameStart.soundOn) {
						playMusic();
					}
					screen = 7;
					break;
				case 2:
					screen = 5;
					inMainMenu = false;
					break;
				case 3:
					screen = 4;
					inMainMenu = false;
					textLine = 0;
					break;
				case 4:
					if (gameStart.soundOn)
						stopMusic();
					mapImage = null;
					System.gc();
					menuImage = loadImage("menu");
					frameImage = loadImage("kuang");
					textImage = loadImage("zi");
					for (int i = 0; i < 3; i++) {
						fireImages[i] = loadImage(new StringBuffer("fire").append(i).toString());
					}
					screen = 1;
					inMainMenu = true;
				}
				break;
			case 7:
				// Opening the options from the hub stops the music; resuming calls playMusic for a
				// fresh player.
				if (!dialogOpen) {
					if (gameStart.soundOn) {
						stopMusic();
					}
					optionIndex = 0;
					animStep = 0;
					textLine = 0;
					screen = 11;
				}
				break;
			// Returns to the main menu, reloading the frame, menu and text images.
			case 12:
				if (gameStart.soundOn)
					stopMusic();
				dialogOpen = false;
				mapImage = null;
				System.gc();
				optionIndex = 0;
				animStep = 0;
				frameImage = loadImage("kuang");
				menuImage = loadImage("menu");
				textImage = loadImage("zi");
				screen = 1;
				inMainMenu = true;
				break;
			}

			break;
		default:
			break;
		}

		switch (getGameAction(keyCode)) {
		case UP:
			upHeld = true;
			switch (screen) {
			case 7:
				if (!dialogOpen) {
					if (inAction) {
						if ((mapOpen) && (charges > 0)) {
							// Map cursor moves over a small graph around slot 19: up goes 16 to 19
							// to 17, down 17 to 19 to 16, left 18 to 19, right 19 to 18; with no
							// rests left the cursor stays where the map put it.
							switch (selectedSlot) {
							case 16:
								selectedSlot = 19;
								break;
							case 19:
								selectedSlot = 17;
							}
						}
					} else
						switch (this.menuSelection) {
						case 1:
							menuSelection = 0;
						}
				}
				break;
			// Screen 9 has two choices that wrap: 0 up to 1, 1 down to 0.
			case 9:
				optionIndex = (byte) (optionIndex - 1);
				if (optionIndex < 0) {
					optionIndex = 1;
				}
				break;
			case 1:
				if (inMainMenu) {
					// A press is ignored while the opposite direction is queued, so a step in
					// progress always completes in its own direction.
					if (downQueued) {
						upQueued = false;
					} else {
						upQueued = true;
					}
				} else {
					textLine = (byte) (textLine - 1);

					textLine = (textLine < 0 ? 0 : textLine);
				}
				break;
			case 4:
				textLine = (byte) (textLine - 1);

				textLine = (textLine < 0 ? 0 : textLine);
				break;
			case 11:
				optionIndex = (byte) (optionIndex - 1);
				if (optionIndex < 0) {
					optionIndex = 4;
				}
				break;
			}
			break;
		case LEFT:
			switch (screen) {
			case 3:
				if (characterChoice == 0) {
					characterChoice = 1;
				} else if (characterChoice == 1) {
					characterChoice = 0;
				}
				break;
			case 7:
				if (!dialogOpen)
					if (inAction) {
						if ((mapOpen) && (charges > 0)) {
							switch (selectedSlot) {
							case 16:
								break;
							case 18:
								selectedSlot = 19;
							}
						}
					} else
						switch (this.menuSelection) {
						case 1:
							menuSelection = 2;
						}
				break;
			}
			break;
		case RIGHT:
			switch (screen) {
			case 3:
				if (characterChoice == 0) {
					characterChoice = 1;
				} else if (characterChoice == 1) {
					characterChoice = 0;
				}
				break;
			case 7:
				if (!dialogOpen)
					if (inAction) {
						if ((mapOpen) && (charges > 0)) {
							switch (selectedSlot) {
							case 16:
							case 17:
							case 18:
								break;
							case 19:
								selectedSlot = 18;
							}
						}
					} else
						switch (this.menuSelection) {
						case 2:
							menuSelection = 1;
						}
				break;
			}
			break;
		case DOWN:
			downHeld = true;
			switch (screen) {
			case 7:
				if (!dialogOpen) {
					if (inAction) {
						if ((mapOpen) && (charges > 0)) {
							switch (selectedSlot) {
							case 16:
								break;
							case 18:
								break;
							case 17:
								selectedSlot = 19;
								break;
							case 19:
								selectedSlot = 16;
							}
						}
					} else
						switch (menuSelection) {
						case 0:
							menuSelection = 1;
						}
				}
				break;
			case 9:
				optionIndex = (byte) (optionIndex + 1);
				if (optionIndex > 1) {
					optionIndex = 0;
				}
				break;
			case 1:
				if (inMainMenu) {
					if (upQueued) {
						downQueued = false;
					} else {
						downQueued = true;
					}
				} else {
					textLine = (byte) (textLine + 1);

					textLine = (textLine > 5 ? 5 : textLine);
				}
				break;
			case 4:
				textLine = (byte) (textLine + 1);

				textLine = (textLine > 17 ? 17 : textLine);
				break;
			case 11:
				optionIndex = (byte) (optionIndex + 1);
				if (optionIndex > 4) {
					optionIndex = 0;
				}
				break;
			}
			break;
		case FIRE:
			actionHeld = true;
			switch (screen) {
			case 7:
				// With a dialog open, Fire only sets actionHeld so drawDialog turns the page.
				if (dialogOpen)
					return;
				if (inAction) {
					if (mapOpen) {
						inAction = false;
						mapOpen = false;
						// While rests remain and any stat is below 100, slots 16 to 18 start
						// battles 0 to 2 and slot 19 refuses; otherwise only slot 19 starts, with
						// battle 3 and a randomPick of 0 to 2.
						if ((charges != 0)&&((strength < 100)||(agility < 100)||(wisdom<100))) {
							renderer.animFrame = 0;
							switch (selectedSlot) {
							case 16:
								renderer.setupBattle(0);
								battleActive = true;
								actionHeld = false;
								screen = 15;
								if (gameStart.soundOn)
									stopMusic();
								break;
							case 17:
								screen = 15;
								battleActive = true;
								actionHeld = false;
								renderer.setupBattle(1);
								if (gameStart.soundOn)
									stopMusic();
								break;
							case 18:
								screen = 15;
								battleActive = true;
								actionHeld = false;
								renderer.setupBattle(2);
								if (gameStart.soundOn)
									stopMusic();
								break;
							case 19:
								showDialog("~你还不具备挑战泰坦~战神的能力！~");
							}
						} else {
							actionHeld = false;
							switch (selectedSlot) {
							case 19:
								screen = 15;
								if (gameStart.soundOn) {
									stopMusic();
								}
								battleActive = true;
								renderer.setupBattle(3);
								this.randomPick = Math.abs(this.random.nextInt() % 3);
							}
						}
					}
				} else {
					switch (menuSelection) {
					case 2:
						// Rest uses one charge and adds 60 stamina when below 40, else refills to
						// 100: 30 becomes 90 and 50 becomes 100.
						if (charges > 0) {
							charges = (byte) (charges - 1);
							inAction = true;
							if (stamina < 40) {
								stamina = (byte) (stamina + 60);
							} else {
								stamina = 100;
							}
						}
						break;
					case 0:
						// Viewing stats costs 10 stamina, so it needs at least 10.
						if (stamina >= 10) {
							screen = 6;
							stamina = (byte) (stamina - 10);
							inAction = true;
						} else {
							showDialog("~泰坦神像：~你没有足够体力来通~过能力测试。~");
						}
						break;
					case 1:
						// Opening the map costs 30 stamina, loads the map image and puts the
						// cursor on slot 19.
						if (stamina >= 30) {
							stamina = (byte) (stamina - 30);
							mapOpen = true;
							inAction = true;
							mapImage = loadImage("map");
							selectedSlot = 19;
						} else {
							showDialog("~魔力水晶：~你没有足够体力接受~传送。~");
						}

					}

				}

				break;
			case 3:
				if (characterChoice == 0) {
					wisdom = 15;
					agility = 18;
					strength = 20;
					hardMode = true;
				} else {
					hardMode = false;
					wisdom = 18;
					agility = 20;
					strength = 15;
				}
				screen = 7;
				inAction = false;
				this.menuSelection = 0;
				break;
			default:
				break;
			case 1:
				// Same menu actions as the left soft key, except help here does not reset
				// animStep.
				if (inMainMenu) {
					switch (mainMenuIndex) {
					case 0:
						screen = 14;
						continuing = false;
						inMainMenu = false;
						animStep = 0;
						textLine = 0;
						break;
					case 1:
						screen = 14;
						continuing = true;
						inMainMenu = false;
						animStep = 0;
						textLine = 0;
						break;
					case 2:
						screen = 5;
						break;
					case 3:
						inMainMenu = false;
						textLine = 0;
						break;
					case 4:
						screen = 4;
						textLine = 0;
						break;
					case 5:
						this.midlet.destroyApp(true);
						break;
					}
				} else if (mainMenuIndex == 3) {
					inMainMenu = true;
					textLine = 0;
				}

				break;
			case 5:
				gameStart.soundOn = !gameStart.soundOn;
				break;
			case 8:
				if (animStep < 3)
					animStep = (byte) (animStep + 1);
				else {
					screen = 3;
					animStep = 0;
				}
				break;
			case 11:
				switch (optionIndex) {
				case 0:
					if (gameStart.soundOn)
						playMusic();
					screen = 7;
					break;
				case 1:
					saveGame();
					if (gameStart.soundOn) {
						playMusic();
					}
					screen = 7;
					break;
				case 2:
					screen = 5;
					inMainMenu = false;
					break;
				case 3:
					screen = 4;
					inMainMenu = false;
					textLine = 0;
					break;
				case 4:
					if (gameStart.soundOn)
						stopMusic();
					mapImage = null;
					System.gc();
					menuImage = loadImage("menu");
					frameImage = loadImage("kuang");
					textImage = loadImage("zi");
					for (int i = 0; i < 3; i++) {
						fireImages[i] = loadImage(new StringBuffer("fire").append(i).toString());
					}
					screen = 1;
					inMainMenu = true;
				}
				break;
			case 12:
			case 13:
				if (gameStart.soundOn)
					stopMusic();
				mapOpen = false;
				dialogOpen = false;
				mapImage = null;
				System.gc();
				optionIndex = 0;
				animStep = 0;
				frameImage = loadImage("kuang");
				menuImage = loadImage("menu");
				textImage = loadImage("zi");
				for (int i = 0; i < 3; i++) {
					fireImages[i] = loadImage(new StringBuffer("fire").append(i).toString());
				}
				screen = 1;

				inMainMenu = true;
			}
		}
	}

	/**
	 * Only the left soft key clears actionHeld on release; the Fire flag is cleared when a dialog
	 * page or battle consumes it.
	 */
	public final void keyReleased(int keyCode) {
		switch (keyCode) {
		case -6:
			actionHeld = false;
		}
	}

	/**
	 * Counts the '~' separators, opens the dialog and leaves pageIndex at -1, which matches no
	 * line until the first action press moves it to 1.
	 */
	private void showDialog(String text) {
		message = text;
		pageCount = 0;
		pageIndex = -1;
		for (int i = 0; i < message.length(); i++) {
			char letter = message.charAt(i);
			if (letter == '~') {
				pageCount = (byte) (pageCount + 1);
			}
		}
		dialogOpen = true;
	}

	// Lines of the message are separated by '~'; two lines are shown at a time.
	private void drawDialog(Graphics g) {
		g.setFont(font);
		StringBuffer buffer = new StringBuffer();
		int lineIndex = 0;

		// For "~A~B~" pageCount is 3: the first press sets pageIndex 1 and lines A and B show; the
		// next press gives 3, which is not below 3, so the dialog closes.
		if (actionHeld) {
			actionHeld = false;
			pageIndex += 2;
			if (pageIndex >= pageCount) {
				dialogOpen = false;
				pageIndex = -1;
				// dialogState 1 marks the rest or last-day message from the bedroom; closing that
				// dialog resets the fade counter and leaves the action so the message is not shown
				// again.
				if (dialogState == 1) {
					dialogState = 0;
					animStep = 0;
					inAction = false;
				}
				return;
			}

		}
		drawSelectionFrame(g, (176 - 9 * charWidth) / 2 - 5, 146, 9 * charWidth + 10, 46);
		g.setColor(0xFFFFFF);
		for (int i = 0; i < message.length(); i++) {
			char letter = message.charAt(i);
			if (letter == '~') {
				lineIndex++;
			}
			// lineIndex counts separators; on reaching the '~' that starts line pageIndex, the
			// inner loop collects the next two lines and draws them 18 px apart from y 150, inside
			// the frame at y 146.
			if (lineIndex == pageIndex) {
				lineIndex = 0;
				for (int j = i + 1; j < message.length(); j++) {
					letter = message.charAt(j);

					if (letter == '~') {
						g.setClip(0, 0, 176,220);
						g.drawString(buffer.toString(), (176 - 9 * charWidth) / 2, lineIndex * 18 + 150, 20);
						lineIndex++;

						buffer.delete(0, buffer.length());
						if (lineIndex < 2) {
							continue;
						}
						buffer = null;

						// Setting i to the length ends the outer loop once two lines are drawn.
						i = message.length();
						break;
					}

					buffer.append(letter);
				}
			}
		}
	}

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
			System.out.println("sleep Thread is Error.");
		}
	}

	/**
	 * Record layout: slot, wisdom, strength, agility, battleActive, masteryShown, stamina,
	 * charges; the two flags are stored inverted (0 means true).
	 */
	private void saveGame() {
		byte[] buffer = new byte[8];
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("Tita", true);
			buffer[0] = this.selectedSlot;
			buffer[1] = this.wisdom;
			buffer[2] = this.strength;
			buffer[3] = this.agility;
			buffer[4] = (byte) (battleActive ? 0 : 1);
			buffer[5] = (byte) (masteryShown ? 0 : 1);
			buffer[6] = this.stamina;
			buffer[7] = this.charges;

			// The first save adds the record, which RMS numbers 1 in a new store; later saves
			// overwrite record 1.
			if (store.getNumRecords() == 0)
				store.addRecord(buffer, 0, buffer.length);
			else {
				store.setRecord(1, buffer, 0, buffer.length);
			}
		} catch (Exception e) {
			System.out.println("write save is Error:");
			e.printStackTrace();
		} finally {
			closeStore(store);
		}
	}

	/**
	 * Returns false when the store is empty or reading fails, so the caller starts a new game; a
	 * flag byte other than 0 or 1 leaves that flag unchanged, and finally closes the store even
	 * after the early return.
	 */
	private boolean loadGame() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("Tita", true);
			if (store.getNumRecords() == 0) {
				return false;
			}
			byte[] buffer = store.getRecord(1);
			this.selectedSlot = buffer[0];
			this.wisdom = buffer[1];
			this.strength = buffer[2];
			this.agility = buffer[3];

			if (buffer[4] == 0) {
				this.battleActive = true;
			}
			if (buffer[4] == 1) {
				this.battleActive = false;
			}
			if (buffer[5] == 0) {
				this.masteryShown = true;
			}
			if (buffer[5] == 1) {
				this.masteryShown = false;
			}
			this.stamina = buffer[6];
			this.charges = buffer[7];
		} catch (Exception e) {
			System.out.println("load save is Error:");
			e.printStackTrace();
			return false;
		} finally {
			closeStore(store);
		}
		return true;
	}

	/** Closes a record store that was opened, whether or not its reading or writing failed. */
	public static void closeStore(RecordStore store) {
		try {
			if (store != null)
				store.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public final void showNotify() {
	}

	/**
	 * Leaving the canvas while on the hub moves to the options screen and stops the music, so play
	 * resumes only by choosing an option.
	 */
	public final void hideNotify() {
		if (screen == 7) {
			screen = 11;
			textLine = 0;
			if (gameStart.soundOn) {
				stopMusic();
			}
		}
	}

	/**
	 * Opens /res/1.mid and loops it without end (-1); each call makes a new player, and entering
	 * the options screen from the hub stops the previous one first.
	 */
	public final void playMusic() {
		try {
			midiStream = getClass().getResourceAsStream("/res/1.mid");
			player = Manager.createPlayer(midiStream, "audio/midi");
			player.setLoopCount(-1);
			player.start();
		} catch (MediaException e) {
			System.out.println(e);
		} catch (Exception e) {
		}
	}

	public final void stopMusic() {
		try {
			// Stopping needs both a player and its stream; both are closed and cleared so
			// playMusic creates a new player each time.
			if ((player != null) && (midiStream != null)) {
				player.stop();
				player.close();
				midiStream.close();
				player = null;
				midiStream = null;
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
