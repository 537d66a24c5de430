/*
 * Runs one trial battle as a per-frame state machine on a 176×220 MIDP canvas. setupBattle must
 * run first: it loads the sprites, derives the player's energy and endurance, sets the enemy's
 * attack and endurance from the shared GameContext, and builds the skill menu from which stats
 * have reached 100. Each paint consumes one pending key flag through handleKey, draws the status
 * text, then advances the phase: menu (1), player action (2), enemy turn (4), defeat or flee (5),
 * victory (6). Leaving through 5 or 6 frees the battle images, reloads the map images and sets
 * game.screen to 7.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.gameStart;

// 试炼战斗画面
public final class BattleCanvas extends Canvas {

	/**
	 * Static, so it is shared by every instance. setupBattle rebuilds it, and the entry order is
	 * the index order that paint's phase 2 and handleKey rely on. The last entry is always 逃跑.
	 */
	public static String[]menuItems;//对战菜单项
	/**
	 * Index 0 is the endurance label and is used for both the enemy's and the player's endurance.
	 * Index 1 labels the player's energy.
	 */
	public static String[]statLabels= {"耐力:","精力:"};


	public GameContext game;
	public Random random;
	/**
	 * enemyType 0–2 use a single sprite strip and type 3 uses six separate frames. randomStep is
	 * the amount added to the trained stat after a win.
	 */
	public int enemyType,randomStep;

	/**
	 * stats[3] can go below zero after a hit. The status text clamps it to 0 for display, and
	 * phase 4 treats any value <= 0 as a win.
	 */
	public short[]stats;//敌人的[x坐标,y坐标,攻击力,耐力]
	/**
	 * Index 0 is the base hit, 1–3 are double, 4–6 are triple and 7 is quadruple.
	 */
	public int[]attackDamages;//各招式的伤害
	/**
	 * phase is the state: 1 menu, 2 player action, 4 enemy turn, 5 defeat or flee, 6 victory.
	 * animFrame steps an animation by one per paint. hitFrameCount counts paints spent on the hit
	 * pose. menuX and menuY anchor the menu box.
	 */
	public byte phase,selectedIndex,animFrame,hitFrameCount,menuX,menuY;
	/**
	 * 0 means no stat has reached 100. 1, 2 and 3 mean only strength, agility or wisdom has. 4
	 * means strength and agility, 5 strength and wisdom, 6 agility and wisdom, and 7 all three
	 * (see updateMenuType).
	 */
	public int menuType;
	public String title=null;
	/**
	 * Top-left of the player sprite. Action animations slide sprites left from here toward the
	 * enemy at stats[0].
	 */
	public short baseX,baseY;
	/**
	 * enemyImage and magicImage are sprite sheets: a narrow clip window plus a negative draw
	 * offset chooses which cell shows. For example, a 60-pixel clip at stats[0] with the image
	 * drawn at stats[0]-180 shows image columns 180–239.
	 */
	public Image background,enemyImage,magicImage;
	public Image[]enemyFrame,playerFrame;//敌方图片帧,角色图片帧
	/**
	 * At most one is true: slot 16, 17 or 18 picks it in setupBattle. It decides which stat grows
	 * when the battle is won.
	 */
	public boolean forestMode,dustMode,castleMode;

	/**
	 * Only stores the context and starts in phase 1. Nothing is drawable until setupBattle has
	 * loaded images and stats.
	 */
	public BattleCanvas(GameContext game) {
		this.game=game;
		random=new Random();
		menuType=0;
		phase=1;
	}
	/**
	 * Prepares a battle against enemy type 0–3 from the current context stats. It must run before
	 * the canvas is shown, because paint dereferences title, stats, menuItems and the image fields
	 * it fills.
	 */
	public final void setupBattle(int type) {
		// For a non-negative draw, % 3 + 2 gives 2, 3 or 4. The value is fixed for the whole
		// battle and applied once on victory.
		randomStep=Math.abs(random.nextInt()) % 3 + 2;//随机取得成长数据
		enemyType=type;
		// The menu follows the stats trained so far (see updateMenuType).
		updateMenuType();

		// The map images are dropped while the battle images are loaded, and both exits reload
		// them from "basic" and "map".
		game.basicImage=null;
		game.mapImage = null;

//载入敌人图片:
		if(type>=3){
		enemyFrame = new Image[6];
		for(int j = 0; j < 6; j++)
			enemyFrame[j] = GameContext.loadImage("T"+j);
		}
		else
		enemyImage = GameContext.loadImage(type+"");

// Six player frames are always loaded, from the h set in hard mode and otherwise from the n set.
// Paint indexes 0–5 of this array.
playerFrame = new Image[6];
if(game.hardMode) {
		for(int s = 0; s < 6; s++) {
			playerFrame[s] = GameContext.loadImage("h"+s);
		}
	}
	else {
		for(int p = 0; p < 6;p++)
			playerFrame[p] = GameContext.loadImage("n"+p);
	}
	magicImage=GameContext.loadImage("magic");

		// energy (精力) is what skills consume. endurance (耐力) is the player's battle stamina;
		// the battle is lost when it reaches 0. Example: strength 20, agility 30, wisdom 10
		// gives energy 130 and endurance 160.
		game.energy=100+(3*game.wisdom);
		game.endurance=100+(game.strength+game.agility+game.wisdom);
		
		// Cleared first so a mode from an earlier battle can't carry over when the slot is 19 or
		// any other value. A slot outside 16–19 also leaves the previous background in place.
		forestMode=dustMode=castleMode=false;
		switch (game.selectedSlot) {
		case 16:
			background=GameContext.loadImage("forest");
			forestMode=true;
			break;
		case 17:
			background=GameContext.loadImage("dust");
			dustMode=true;
			break;
		case 18:
			background=GameContext.loadImage("castle");
			castleMode=true;
			break;
		case 19:
			background=GameContext.loadImage("jitan");
			break;
		}

// Enemy types 0–2 scale with the player's matching stat. Example: agility 30 against type 0 gives
// attack 30/2 = 15 and endurance 100 + 90 = 190. Type 3 is fixed at 50 and 500.
stats=new short[4];
		if(type==0){
			title="亡灵杀手";
			stats[2]=(short)(game.agility/2);
			stats[3]=(short)(100+(game.agility*3));
		}
		else if(type==1){
			title="米诺陶斯";
			stats[2]=(short)(game.strength/2);
			stats[3]=(short)(100+(game.strength*3));
		}
		else if(type==2){
			title="魔法使";
			stats[2]=(short)(game.wisdom/2);
			stats[3]=(short)(100+(game.wisdom*3));
		}
		else if(type==3){
			title="泰坦战神";
			stats[2]=50;
			stats[3]=500;
		}
		// The base hit is (strength + agility) / 3, with integer division. Example: strength 20
		// and agility 30 give 16, then 32 for the doubles, 48 for the triples and 64 for index 7.
		attackDamages=new int[8];
		attackDamages[0]=(game.strength+game.agility)/3;
		attackDamages[1]=attackDamages[0]*2;
		attackDamages[2]=attackDamages[0]*2;
		attackDamages[3]=attackDamages[0]*2;
		attackDamages[4]=attackDamages[0]*3;
		attackDamages[5]=attackDamages[0]*3;
		attackDamages[6]=attackDamages[0]*3;
		attackDamages[7]=attackDamages[0]*4;

		if(menuItems!=null){
			menuItems=null;
		}
		// The menu grows with menuType: 2 entries for 0, 3 for 1–3, 5 for 4–6 and 9 for 7. The
		// first entry is always 攻击 and the last is always 逃跑. paint and handleKey hard-code these
		// sizes.
		switch (menuType) {
		case 0:
			menuItems=new String[2];
			menuItems[0]="攻击";
			menuItems[1]="逃跑";
			break;
		case 1:
			menuItems=new String[3];
			menuItems[0]="攻击";
			menuItems[1]="气刃斩";
			menuItems[2]="逃跑";
			break;
		case 2:
			menuItems=new String[3];
			menuItems[0]="攻击";
			menuItems[1]="影杀";
			menuItems[2]="逃跑";
			break;
		case 3:
			menuItems=new String[3];
			menuItems[0]="攻击";
			menuItems[1]="末日风暴";
			menuItems[2]="逃跑";
			break;
		case 4:
			menuItems=new String[5];
			menuItems[0]="攻击";
			menuItems[1]="气刃斩";
			menuItems[2]="影杀";
			menuItems[3]="分身斩";
			menuItems[4]="逃跑";
			break;
		case 5:
			menuItems=new String[5];
			menuItems[0]="攻击";
			menuItems[1]="气刃斩";
			menuItems[2]="末日风暴";
			menuItems[3]="火刃乱舞";
			menuItems[4]="逃跑";
			break;
		case 6:
			menuItems=new String[5];
			menuItems[0]="攻击";
			menuItems[1]="影杀";
			menuItems[2]="末日风暴";
			menuItems[3]="残火杀阵";
			menuItems[4]="逃跑";
			break;
		case 7:
				// Marks the full-mastery state as already seen when a battle starts in menuType 7.
				// The victory screen then shows the shorter message.
				game.masteryShown=true;
			menuItems=new String[9];
			menuItems[0]="攻击";
			menuItems[1]="气刃斩";
			menuItems[2]="影杀";
			menuItems[3]="末日风暴";
			menuItems[4]="分身斩";
			menuItems[5]="火刃乱舞";
			menuItems[6]="残火杀阵";
			menuItems[7]="灭";
			menuItems[8]="逃跑";
			break;
		}

		// Enemy top-left at (5,120) and player at (116,120). The enemy's 60-pixel box ends at x
		// 65, so contact poses are drawn near stats[0]+30.
		stats[0]=5;
		stats[1]=120;
		baseX=116;
		baseY=120;

		// Resets the cursor and drops any up or down press left from the previous screen, so the
		// menu opens on 攻击.
		selectedIndex=0;
		game.upHeld=game.downHeld=false;
		phase=1;
	}

	/**
	 * Draws the first 60×60 cell of the strip at the enemy's position, and draws nothing once the
	 * enemy's endurance is 0 or less.
	 */
	private void drawEnemy(Graphics g) {
		if (stats[3] > 0) {
			g.setClip(stats[0],stats[1],60,60);
			g.drawImage(enemyImage, stats[0], stats[1], 20);
		}
	}

	/**
	 * Frame 4 is the player's standing pose, drawn in a 60×60 box at the base position.
	 */
	private void drawPlayer(Graphics g) {
		g.setClip(baseX,baseY,60,60);
		g.drawImage(playerFrame[4], baseX, baseY, 20);
	}

	/**
	 * Called once per repaint. Each call consumes input, draws one animation step and may change
	 * phase, so animation speed follows the repaint rate.
	 */
	@Override
	public final void paint(Graphics g) {
		// Anchor 20 is TOP|LEFT. The text clip 0,0,176,220 is
		// the full screen and is restored before every text draw, because sprites narrow the clip.
		g.drawImage(background, 0, 0, 20);
		g.setFont(GameContext.font);
		
		// Input is handled before drawing, so a phase change from a key press is drawn in this
		// same frame.
		handleKey();

		g.setClip(0,0,176,220);
		g.drawString(title, 5, 5, 20);
		// Left column shows the enemy's endurance and right column shows the player's endurance
		// and energy. Negative values display as 0.
		g.drawString(statLabels[0]+(stats[3]>0?stats[3]:0),5,25,20);
		g.drawString(statLabels[0]+(game.endurance>0?game.endurance:0),90,5,20);
		g.drawString(statLabels[1]+(game.energy>0?game.energy:0),90,25,20);

		// Checked every frame before the phase switch, so a self-cost or an enemy hit that empties
		// endurance ends the battle from any phase.
		if(game.endurance<=0){//耐力耗尽则战败
			game.endurance=0;
			phase=5;
			animFrame=0;
		}

		switch (phase) {
		// Idle pose plus the menu. Type 3 enemies use an 80×80 box raised by 20 pixels because
		// their frames are larger.
		case 1:
			menuX=62;
			menuY=75;
			if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
			drawPlayer(g);

			// Each menu size has its own box, grown by one fontHeight per entry and moved up as it
			// grows. 2 entries sit at y 75, 3 at 65, 5 at 55 and 9 at 35, so the box stays near
			// the same centre. The selected entry is drawn in red and the rest in white.
			if(menuType==0){
				game.drawSelectionFrame(g, menuX, menuY, 8+GameContext.charWidth * 2, 8+GameContext.fontHeight * 2);
				g.setClip(0,0,176,220);
			g.setColor(16777215);

			for (int i = 0; i < 2; i++) {
				if (selectedIndex==i) {
					g.setColor(0xff0000);
				}
				g.drawString(menuItems[i],4+menuX, -6+menuY+(i*GameContext.fontHeight),20);
				g.setColor(16777215);
			}
		}
			if(menuType>0&&menuType<4){
				game.drawSelectionFrame(g,menuX,menuY-10,8+GameContext.charWidth*4, 8+GameContext.fontHeight * 3);
			g.setClip(0,0,176,220);
			g.setColor(16777215);
				for (int i = 0; i < 3; i++) {
				if (selectedIndex==i) {
					g.setColor(0xff0000);
				}
				g.drawString(menuItems[i],4+menuX, -6+menuY+(i*GameContext.fontHeight),20);
				g.setColor(16777215);
				}
			}
			if(menuType>3&&menuType<7){
				game.drawSelectionFrame(g,menuX,menuY-20, 8+GameContext.charWidth*4, 8+GameContext.fontHeight * 5);
				g.setClip(0,0,176,220);
			g.setColor(16777215);
				for (int i = 0; i <5; i++) {
				if (selectedIndex==i) {
					g.setColor(0xff0000);
				}
				g.drawString(menuItems[i],4+menuX, -16+menuY+(i*GameContext.fontHeight),20);
				g.setColor(16777215);
				}
			}
			if(menuType==7){
				game.drawSelectionFrame(g,menuX,menuY-40,8+GameContext.charWidth * 4, 8+GameContext.fontHeight * 9);
				g.setClip(0,0,176,220);
				g.setColor(16777215);
				for (int i = 0; i < 9; i++) {
				if (selectedIndex==i) {
					g.setColor(0xff0000);
				}
				g.drawString(menuItems[i],4+menuX, -36+menuY+(i*GameContext.fontHeight),20);
				g.setColor(16777215);
				}
			}
			break;
		case 2:
			// selectedIndex picks the move, and the same index means a different skill depending
			// on menuType. For example, index 1 is 气刃斩 in types 1/4/5/7 but 影杀 in types 2/6. Every
			// branch ends by resetting animFrame, hitFrameCount and selectedIndex, then moving to
			// phase 4.
			switch (selectedIndex) {
			// Plain attack. Frames 0–3 slide the player left 20 pixels per frame (x 116, 96, 76,
			// 56), and frame 4 is the contact pose held while hitFrameCount runs. It costs no
			// energy.
			case 0:
				switch (animFrame) {
				case 0:
				 case 1:
				 case 2:
				 case 3:
				 	if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
					g.setClip(baseX-(20*animFrame), baseY, 60, 60);
					g.drawImage(playerFrame[3], baseX-(20*animFrame), baseY, 20);
					animFrame++;
					break;
				 // The enemy's hit reaction is the fourth 60-pixel cell of its strip (offset
				 // -180). Type 3 uses frame 5.
				 case 4:
				 	if(enemyType<3){
				 	g.setClip(stats[0],stats[1],60,60);
				 	g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
				 	}
				 	else
				 	{
				 	g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
					g.setClip(stats[0]+30,stats[1], 60, 60);
					g.drawImage(playerFrame[0], stats[0]+30, stats[1],20);
						// On the hit frame hitFrameCount counts frames. Damage and energy
						// cost apply only when it is 1, so they land once. The damage number stays
						// up until the count passes 10, then the enemy's turn begins.
						hitFrameCount++;
						if(hitFrameCount>10){
							animFrame=0;
							hitFrameCount=0;
							selectedIndex=0;

							phase=4;
						}else{
							if(hitFrameCount==1){
								stats[3]-=attackDamages[0];
							}
							g.setClip(0,0,176,220);
							g.setColor(0xff0000);
							g.drawString("-"+attackDamages[0],stats[0]+10,stats[1]-10,20);
						}
					break;
				}
				break;
			// Index 1 is 逃跑 in menuType 0, 气刃斩 in 1, 4, 5 and 7, 影杀 in 2 and 6, and 末日风暴 in 3. The
			// slash skills take seven 15-pixel steps before the hit frame at animFrame 7.
			case 1:
				// In the 2-entry menu, index 1 is 逃跑.
				if(menuType==0){phase=5;}
				if(menuType==1||menuType==4||menuType==5||menuType==7){
				switch (animFrame) {
				case 0:
				 case 1:
				 case 2:
				 case 3:
				 case 4:
				 case 5:
				 case 6:
				 	if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
					// The 50-pixel clip moves with the sprite. From x 116 the player reaches 26 at
					// frame 6.
					g.setClip(baseX-(15*animFrame), baseY, 50, 50);
					g.drawImage(playerFrame[3], baseX-(15*animFrame), baseY, 20);
					animFrame++;
					break;
				 case 7:
				 	if(enemyType<3){
				 	g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else {g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
				 	g.setClip(stats[0]+30,stats[1], 60, 60);
					g.drawImage(playerFrame[2], stats[0]+30, stats[1],20);
						hitFrameCount++;
						if(hitFrameCount>10){
							animFrame=0;
							hitFrameCount=0;
							selectedIndex=0;

							phase=4;
						}else{
							if(hitFrameCount==1){
								stats[3]-=attackDamages[1];
								game.energy-=10;
							}
							g.setClip(0,0,176,220);
							g.setColor(0xff0000);
							g.drawString("-"+attackDamages[1],stats[0]+10,stats[1]-10,20);
						}
					break;
				}
				}
				// 影杀 uses the same path as 气刃斩 with frame 1 while moving and frame 0 at contact.
				// Its hit pose is drawn at baseY rather than at the enemy's y.
				if(menuType==2||menuType==6){
				switch (animFrame) {
				case 0:
				 case 1:
				 case 2:
				 case 3:
				 case 4:
				 case 5:
				 case 6:
				 	if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
					g.setClip(baseX-(15*animFrame), baseY, 50, 50);
					g.drawImage(playerFrame[1], baseX-(15*animFrame), baseY, 20);
					animFrame++;
					break;
				 case 7:
				 hitFrameCount++;
					g.setClip(stats[0]+30,baseY, 60, 60);
					g.drawImage(playerFrame[0], stats[0]+30, baseY,20);
					if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
						if(hitFrameCount>10){
							animFrame=0;
							hitFrameCount=0;
							selectedIndex=0;

							phase=4;
						}else{
							if(hitFrameCount==1){
								stats[3]-=attackDamages[1];
								game.energy-=10;
							}
							g.setClip(0,0,176,220);
							g.setColor(0xff0000);
							g.drawString("-"+attackDamages[1],stats[0]+10,stats[1]-10,20);
						}
					break;
				}
				}
				// 末日风暴 in menuType 3: the player stands still while the magic sheet sweeps left 18
				// pixels per frame. The -50 offset against a 50-pixel clip shows the sheet's
				// second 50-pixel cell.
				if(menuType==3){
						if(animFrame<7){
							if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
							g.setClip(baseX, baseY, 60, 60);
							g.drawImage(playerFrame[3], baseX, baseY, 20);
							g.setClip(baseX-(18*animFrame), baseY, 50, 50);
							g.drawImage(magicImage, baseX-(18*animFrame)-50, baseY, 20);
							animFrame++;
						}
						else if(animFrame==7){
						hitFrameCount++;
							g.setClip(baseX, baseY, 60, 60);
							g.drawImage(playerFrame[4], baseX, baseY, 20);
							if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
								if(hitFrameCount>10){
									hitFrameCount=0;
									animFrame=0;
								selectedIndex=0;

									phase=4;
								}else{
									if(hitFrameCount==1){
										stats[3]-=attackDamages[2];game.energy-=10;
									}
									g.setClip(0,0,176,220);
									g.setColor(0xff0000);
									g.drawString("-"+attackDamages[2],stats[0]+10,stats[1]-10,20);
								}
							}
				}
				break;
			// Index 2 is 逃跑 in menuTypes 1–3, 影杀 in 4 and 7, and 末日风暴 in 5 and 6.
			case 2:
				if(menuType==1||menuType==2||menuType==3){phase=5;}
				if(menuType==4||menuType==7){
				switch (animFrame) {
				case 0:
				 case 1:
				 case 2:
				 case 3:
				 case 4:
				 case 5:
				 case 6:
				 	if(enemyType<3)
			drawEnemy(g);
			else {    
			 g.setClip(stats[0],stats[1]-20,80,80);
			 g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			 }
					g.setClip(baseX-(15*animFrame), baseY, 50, 50);
					g.drawImage(playerFrame[1], baseX-(15*animFrame), baseY, 20);
					animFrame++;
					break;
				 case 7:
				 hitFrameCount++;
					g.setClip(stats[0]+30, baseY, 60, 60);
					g.drawImage(playerFrame[0], stats[0]+30, baseY,20);
					if(enemyType<3){
					 g.setClip(stats[0],stats[1],60,60);
					 g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					} else{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
						if(hitFrameCount>10){
							animFrame=0;
							hitFrameCount=0;
							selectedIndex=0;

							phase=4;
						}else{
							if(hitFrameCount==1){
								stats[3]-=attackDamages[1];
								game.energy-=10;
							}
							g.setClip(0,0,176,220);
							g.setColor(0xff0000);
							g.drawString("-"+attackDamages[1],stats[0]+10,stats[1]-10,20);
						}
					break;}
				}
				// Same sweep-then-hit sequence as menuType 3's index 1, costing 10 energy on the
				// first hit frame.
				if(menuType==5||menuType==6){
						if(animFrame<7){
							if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
							g.setClip(baseX, baseY, 60, 60);
							g.drawImage(playerFrame[3], baseX, baseY, 20);
							g.setClip(baseX-(18*animFrame), baseY, 50, 50);
							g.drawImage(magicImage, baseX-(18*animFrame)-50, baseY, 20);
							animFrame++;
						}
						else if(animFrame==7){
						hitFrameCount++;
							g.setClip(baseX, baseY, 60, 60);
							g.drawImage(playerFrame[3], baseX, baseY, 20);
							if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
								if(hitFrameCount>10){
									animFrame=0;
									hitFrameCount=0;
									selectedIndex=0;

									phase=4;
								}else{
									if(hitFrameCount==1){
										stats[3]-=attackDamages[1];
										game.energy-=10;
									}
									g.setClip(0,0,176,220);
									g.setColor(0xff0000);
									g.drawString("-"+attackDamages[1],stats[0]+10,stats[1]-10,20);
								}
							}
				}
				break;
			// Index 3 is 分身斩 in menuType 4, 火刃乱舞 in 5, 残火杀阵 in 6 and 末日风暴 in 7. There is no 逃跑 at
			// this index, so each menuType has its own animation.
			case 3:
				if(menuType==4){
				switch (animFrame) {
				case 0:
						 	if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
					// Frame 0 shows the standing pose before the split. From frame 1 two copies
					// move 20 pixels above and below baseY.
					g.setClip(baseX, baseY, 60, 60);
					g.drawImage(playerFrame[4], baseX, baseY, 20);
						animFrame++;
					break;
				 case 1:
				 case 2:
				 case 3:
				 case 4:
				 case 5:
				 case 6:
				 	 if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
					// animFrame-1 starts the copies at baseX on frame 1 and moves them 18 pixels
					// per frame. By frame 6 they are at 116 - 90 = 26.
					g.setClip(baseX-(18*(animFrame-1)),baseY-20, 60, 60);
					g.drawImage(playerFrame[1], baseX-(18*(animFrame-1)), baseY-20, 20);
					g.setClip(baseX-(18*(animFrame-1)),baseY+20, 60, 60);
					g.drawImage(playerFrame[1], baseX-(18*(animFrame-1)),baseY+20, 20);
					animFrame++;
					break;
				 case 7:
				 hitFrameCount++;
					if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					} else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
					g.setClip(stats[0]+30,baseY-20, 60, 60);
					g.drawImage(playerFrame[2], stats[0]+30, baseY-20,20);
					g.setClip(stats[0]+30,baseY+20, 60, 60);
					g.drawImage(playerFrame[2], stats[0]+30, baseY+20,20);

						if(hitFrameCount>10){
							animFrame=0;
							hitFrameCount=0;
							selectedIndex=0;

							phase=4;
						}else{
							// Besides the energy cost this skill also takes 10 endurance from the
							// player. That can trigger the defeat check at the top of the next
							// paint.
							if(hitFrameCount==1){
								stats[3]-=attackDamages[4];
								game.energy-=10;
								game.endurance-=10;
							}
							g.setClip(0,0,176,220);
							g.setColor(0xff0000);
							g.drawString("-"+attackDamages[4],stats[0]+10,stats[1]-10,20);
						}
					break;
				}
				}
				else if(menuType==5){
						if(animFrame<10){
							if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
							g.setClip(baseX-10-(10*animFrame),baseY+(animFrame*5),50,50);
							g.drawImage(magicImage, baseX-10-(10*animFrame),baseY+(animFrame*5),20);
							g.setClip(baseX+10-(10*animFrame),baseY-30+(5*animFrame),50,50);
							g.drawImage(magicImage, baseX+10-(10*animFrame),baseY-30+(5*animFrame),20);
							g.setClip(baseX+10-(10*animFrame),baseY+50-(8*animFrame),50,50);
							g.drawImage(magicImage, baseX+10-(10*animFrame),baseY+50-(8*animFrame),20);
							g.setClip(baseX+10-(10*animFrame),baseY, 60, 60);
							g.drawImage(playerFrame[1], baseX+10-(10*animFrame),baseY,20);
						animFrame++;
						}
						// A separate if rather than else, so the frame that increments animFrame
						// to 10 also draws the first hit frame and applies the damage.
						if(animFrame==10){
							hitFrameCount++;
				if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
					g.setClip(stats[0]+30,baseY,60,60);
					g.drawImage(playerFrame[0], stats[0]+30,baseY,20);
								if(hitFrameCount>10){
									animFrame=0;
									hitFrameCount=0;
									selectedIndex=0;

									phase=4;
								}else{
									if(hitFrameCount==1){
									stats[3]-=attackDamages[5];
									game.energy-=10;
									game.endurance-=10;
								}
									g.setClip(0,0,176,220);
									g.setColor(0xff0000);
									g.drawString("-"+attackDamages[5],stats[0]+10,stats[1]-10,20);
								}
						}
				}
				// 残火杀阵 keeps the enemy in its hit pose for the whole animation. The magic sheet is
				// drawn 40 pixels above the enemy, with the clip starting 10 pixels below its top,
				// while the player slides left 10 pixels per frame.
				if(menuType==6){
						if(animFrame<10){
					if(enemyType<3){
						g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
							g.setClip(stats[0],stats[1]+10,50,50);
							g.drawImage(magicImage,stats[0],stats[1]-40,20);
							g.setClip(baseX-(10*animFrame),baseY,60,60);
							g.drawImage(playerFrame[1], baseX-(10*animFrame),baseY,20);
						animFrame++;
						}
						if(animFrame==10){
							hitFrameCount++;
							g.setClip(stats[0],stats[1]+10,50,50);
							g.drawImage(magicImage,stats[0],stats[1]-40,20);
							if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
				 	g.setClip(stats[0]+30,baseY,60,60);
					g.drawImage(playerFrame[2], stats[0]+30,baseY,20);
								if(hitFrameCount>10){
									animFrame=0;
									hitFrameCount=0;
									selectedIndex=0;

									phase=4;
								}else{
									if(hitFrameCount==1){
									stats[3]-=attackDamages[6];
									game.energy-=10;
									game.endurance-=40;
								}
									g.setClip(0,0,176,220);
									g.setColor(0xff0000);
									g.drawString("-"+attackDamages[6],stats[0]+10,stats[1]-10,20);
								}
						}
				}
				// In the full menu index 3 is 末日风暴, drawn with the same sweep as menuType 3 but
				// with the standing frame 3 kept on the hit frame.
				if(menuType==7){
							switch (animFrame) {
				case 0:
				 case 1:
				 case 2:
				 case 3:
				 case 4:
				 case 5:
				 case 6:
				 	 if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
					g.setClip(baseX,baseY, 60, 60);
					g.drawImage(playerFrame[3], baseX, baseY, 20);
					g.setClip(baseX-(18*animFrame),baseY, 50, 50);
					g.drawImage(magicImage, baseX-(18*animFrame)-50,baseY,20);
					animFrame++;
					break;
				 case 7:
				 hitFrameCount++;
						g.setClip(baseX,baseY, 60, 60);
						g.drawImage(playerFrame[3],baseX,baseY,20);
							if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
						if(hitFrameCount>10){
							animFrame=0;
							hitFrameCount=0;
							selectedIndex=0;

							phase=4;
						}else{
							if(hitFrameCount==1){
								stats[3]-=attackDamages[1];
								game.energy-=10;
							}
							g.setClip(0,0,176,220);
							g.setColor(0xff0000);
							g.drawString("-"+attackDamages[1],stats[0]+10,stats[1]-10,20);
						}
					break;
				}
				}
				break;
			// Index 4 is 逃跑 in menuTypes 4–6. Only menuType 7 reaches the animation below, where
			// index 4 is 分身斩, drawn like menuType 4's index 3.
			case 4:
				if(menuType==4||menuType==5||menuType==6){
					phase=5;
					break;
				}
				switch (animFrame) {
				 case 0:
				 	     if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
					g.setClip(baseX, baseY, 60, 60);
					g.drawImage(playerFrame[4], baseX, baseY, 20);
						animFrame++;
					break;
				 case 1:
				 case 2:
				 case 3:
				 case 4:
				 case 5:
				 case 6:
				 	 if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
					g.setClip(baseX-(18*(animFrame-1)),baseY-20, 60, 60);
					g.drawImage(playerFrame[1], baseX-(18*(animFrame-1)), baseY-20, 20);
					g.setClip(baseX-(18*(animFrame-1)),baseY+20, 60, 60);
					g.drawImage(playerFrame[1], baseX-(18*(animFrame-1)),baseY+20, 20);
					animFrame++;
					break;
				 case 7:
				 hitFrameCount++;
				 	if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					} else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
				 	
					g.setClip(stats[0]+30,baseY-20, 60, 60);
					g.drawImage(playerFrame[2], stats[0]+30, baseY-20,20);
					g.setClip(stats[0]+30,baseY+20, 60, 60);
					g.drawImage(playerFrame[2], stats[0]+30, baseY+20,20);

						if(hitFrameCount>10){
							animFrame=0;
							hitFrameCount=0;
							selectedIndex=0;

							phase=4;
						}else{
							if(hitFrameCount==1){
								stats[3]-=attackDamages[4];
								game.energy-=10;
								game.endurance-=10;
							}
							g.setClip(0,0,176,220);
							g.setColor(0xff0000);
							g.drawString("-"+attackDamages[4],stats[0]+10,stats[1]-10,20);
						}
					break;
				}
				break;
			// Indexes 5–7 need no menuType check: only the 9-entry menu of menuType 7 lets
			// handleKey move the cursor past 4. Index 5 is 火刃乱舞.
			case 5:
				if(animFrame<10){
					 if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
							g.setClip(baseX-10-(10*animFrame),baseY+(animFrame*5),50,50);
							g.drawImage(magicImage, baseX-10-(10*animFrame),baseY+(animFrame*5),20);
							g.setClip(baseX+10-(10*animFrame),baseY-30+(5*animFrame),50,50);
							g.drawImage(magicImage, baseX+10-(10*animFrame),baseY-30+(5*animFrame),20);
							g.setClip(baseX+10-(10*animFrame),baseY+50-(8*animFrame),50,50);
							g.drawImage(magicImage, baseX+10-(10*animFrame),baseY+50-(8*animFrame),20);
							g.setClip(baseX+10-(10*animFrame),baseY, 60, 60);
							g.drawImage(playerFrame[1], baseX+10-(10*animFrame),baseY,20);
						animFrame++;
						}
						if(animFrame==10){
							hitFrameCount++;
				if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
					g.setClip(stats[0]+30,baseY,60,60);
					g.drawImage(playerFrame[0], stats[0]+30,baseY,20);
								if(hitFrameCount>10){
									animFrame=0;
									hitFrameCount=0;
									selectedIndex=0;

									phase=4;
								}else{
									if(hitFrameCount==1){
									stats[3]-=attackDamages[5];
									game.energy-=10;
									game.endurance-=10;
								}
									g.setClip(0,0,176,220);
									g.setColor(0xff0000);
									g.drawString("-"+attackDamages[5],stats[0]+10,stats[1]-10,20);
								}
						}
				break;
			// Index 6 is 残火杀阵 in the full menu. It follows menuType 6's index 3 animation, and
			// each branch applies its own cost on the first hit frame.
			case 6:
					if(animFrame<10){
					if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
							g.setClip(stats[0],stats[1]+10,50,50);
							g.drawImage(magicImage,stats[0],stats[1]-40,20);
							g.setClip(baseX-(10*animFrame),baseY,60,60);
							g.drawImage(playerFrame[1], baseX-(10*animFrame),baseY,20);
						animFrame++;
						}
						if(animFrame==10){
							hitFrameCount++;
							g.setClip(stats[0],stats[1]+10,50,50);
							g.drawImage(magicImage,stats[0],stats[1]-40,20);
							if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
				 	g.setClip(stats[0]+30,baseY,60,60);
					g.drawImage(playerFrame[2], stats[0]+30,baseY,20);
								if(hitFrameCount>10){
									animFrame=0;
									hitFrameCount=0;
									selectedIndex=0;

									phase=4;
								}else{
									if(hitFrameCount==1){
									stats[3]-=attackDamages[6];
									game.energy-=10;
									game.endurance-=10;
								}
									g.setClip(0,0,176,220);
									g.setColor(0xff0000);
									g.drawString("-"+attackDamages[6],stats[0]+10,stats[1]-10,20);
								}
						}
				break;
			// Index 7 is 灭, the most costly skill: it uses damage index 7 and 30 energy. Ten
			// frames drop four magic sprites diagonally, one contact frame follows, then the hit
			// frame.
			case 7:
				if(animFrame<10){
					if(enemyType<3)
			drawEnemy(g);
			else
			{
			g.setClip(stats[0],stats[1]-20,80,80);
			g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
			}
						// Each sprite moves 10 pixels left and 12 down per frame. The clip's y
						// runs 50 pixels below the draw y, so each sprite shows the sheet's lower
						// 50-pixel row.
						g.setClip(150-(10*animFrame),(animFrame*12),50,50);
						g.drawImage(magicImage, 150-(10*animFrame),-50+(animFrame*12),20);
						g.setClip(120-(10*animFrame),(animFrame*12)-50,50,50);
						g.drawImage(magicImage, 120-(10*animFrame),(animFrame*12)-100,20);
						g.setClip(90-(10*animFrame),(animFrame*12),50,50);
						g.drawImage(magicImage, 90-(10*animFrame),-50+(animFrame*12),20);
						g.setClip(60-(10*animFrame),(animFrame*12)-50,50,50);
						g.drawImage(magicImage, 60-(10*animFrame),(animFrame*12)-100,20);
						g.setClip(baseX-(12*animFrame), baseY, 60, 60);
						g.drawImage(playerFrame[1], baseX-(12*animFrame),baseY,20);
					animFrame++;
				}
				else if(animFrame==10){
					// animFrame 10 is a single contact frame with no damage. It only advances to
					// 11, where the hit is counted.
					g.setClip(stats[0]+30,baseY,60,60);
					g.drawImage(playerFrame[0], stats[0]+30,baseY,20);
				if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
					animFrame++;
				}
				else if(animFrame==11){
					hitFrameCount++;
					g.setClip(stats[0]+30,baseY,60,60);
					g.drawImage(playerFrame[2], stats[0]+30,baseY,20);
				if(enemyType<3){
					g.setClip(stats[0],stats[1],60,60);
					g.drawImage(enemyImage, stats[0]-180, stats[1], 20);
					}
					else
					{
					g.setClip(stats[0],stats[1]-20,80,80);
				 	g.drawImage(enemyFrame[5], stats[0], stats[1]-20, 20);
				 	}
								if(hitFrameCount>10){
									animFrame=0;
									hitFrameCount=0;
									selectedIndex=0;

									phase=4;
								}else{
									if(hitFrameCount==1){
									stats[3]-=attackDamages[7];
									game.energy-=30;
								}
									g.setClip(0,0,176,220);
									g.setColor(0xff0000);
									g.drawString("-"+attackDamages[7],stats[0]+10,stats[1]-10,20);
								}
						}
				break;
			// Index 8 exists only in the 9-entry menu and is 逃跑 there.
			case 8:
				if(menuType==7){
					phase=5;
				}
				break;
			}
			break;
		// Checks for a win first. An enemy at 0 or less goes straight to the victory phase, and
		// counters are reset so phase 6 starts clean.
		case 4:
			if(stats[3]<=0)
			{animFrame=0;
			hitFrameCount=0;
				phase=6;
			}
			else{
				// Type 2 shows a casting sequence over frames 0–6: strip cell 0, cells 1 to 3 at
				// offset -60, cells 4 to 6 at offset -120. On frame 7 a magic sprite appears and
				// damage stats[2] is applied.
				if(enemyType==2)
				{
				if(animFrame<7){
							g.setClip(stats[0],stats[1],60,60);
							switch (animFrame) {
				 		 case 0:
								g.drawImage(enemyImage, stats[0], stats[1], 20);
								break;
							 case 1:
				 			 case 2:
				 	 		case 3:
								g.drawImage(enemyImage, stats[0]-60, stats[1], 20);
								break;
							 case 4:
				 		 	case 5:
				 		 	case 6:
								g.drawImage(enemyImage, stats[0]-120, stats[1], 20);
								break;
									}
							g.setClip(baseX,baseY, 60, 60);
							g.drawImage(playerFrame[4], baseX,baseY,20);
							animFrame++;
							}
			if(animFrame==7){
						hitFrameCount++;
							g.setClip(stats[0]+(15*animFrame),stats[1]-20,50,50);
							g.drawImage(magicImage,stats[0]+(15*animFrame)-50,stats[1]-70,20);
							g.setClip(baseX,baseY, 60, 60);
							g.drawImage(playerFrame[5], baseX,baseY,20);
							g.setClip(stats[0],stats[1], 60, 60);
							g.drawImage(enemyImage, stats[0],stats[1],20);
				// The check is < 10, unlike the player's > 10, so the enemy's damage label shows
				// while the count is 1–9. At a count of 10 the turn returns to the menu.
				if(hitFrameCount<10){
								if(hitFrameCount==1){
									game.endurance-=stats[2];
								}
								g.setClip(0,0,176,220);
								g.setColor(0xff0000);
								g.drawString("-"+stats[2],baseX+10,baseY-10,20);
							}
					else{
						animFrame=0;
						hitFrameCount=0;
						phase=1;
					}
				}
			}
				else if(enemyType==3)
				{switch(game.randomPick)
				{
				// Type 3 branches on game.randomPick, which is read here and set elsewhere. Any
				// value other than 0 gives a charge of 15 pixels per frame to the right, then a
				// hit for stats[2].
				default:
				if(animFrame<7){
							drawPlayer(g);
							g.setClip(stats[0]+(15*animFrame),stats[1]-20,80,80);
							g.drawImage(enemyFrame[3],stats[0]+(15*animFrame),stats[1]-20,20);
							animFrame++;
							}
			else if(animFrame==7){
							g.setClip(baseX, baseY, 60, 60);
							g.drawImage(playerFrame[5], baseX,baseY,20);
							g.setClip(baseX-20,baseY-20,80,80);
							g.drawImage(enemyFrame[4],baseX-20,baseY-20,20);
					hitFrameCount++;
				if(hitFrameCount<10){
								if(hitFrameCount==1){
									game.endurance-=stats[2];
								}
								g.setClip(0,0,176,220);
								g.setColor(0xff0000);
								g.drawString("-"+stats[2],baseX+10,baseY-10,20);
							}
					else{
						animFrame=0;
						hitFrameCount=0;
						phase=1;
					}
				}
				break;
				// randomPick 0 is a casting attack that ignores stats[2] and always takes 100
				// endurance, using frames 0, 2 and 1 for the wind-up.
				case 0:
				if(animFrame<7){
							g.setClip(stats[0],stats[1]-20,80,80);
						switch (animFrame) {
				 case 0:
								g.drawImage(enemyFrame[0], stats[0], stats[1]-20, 20);
								break;
							 case 1:
				 			 case 2:
				 	 		case 3:
								g.drawImage(enemyFrame[2], stats[0], stats[1]-20, 20);
								break;
							 case 4:
				 		 	case 5:
				 		 	case 6:
								g.drawImage(enemyFrame[1], stats[0], stats[1]-20, 20);
								break;
									}
							g.setClip(baseX,baseY, 60, 60);
							g.drawImage(playerFrame[4], baseX,baseY,20);
							animFrame++;
							}
			if(animFrame==7){
							g.setClip(stats[0]+(15*animFrame),stats[1]-20,50,50);
							g.drawImage(magicImage,stats[0]+(15*animFrame)-50,stats[1]-70,20);
							g.setClip(baseX,baseY, 60, 60);
							g.drawImage(playerFrame[5], baseX,baseY,20);
							g.setClip(stats[0],stats[1]-20,80,80);
							g.drawImage(enemyFrame[0],stats[0],stats[1]-20,20);
				hitFrameCount++;
				if(hitFrameCount<10){
								if(hitFrameCount==1){
									game.endurance-=100;
								}
								g.setClip(0,0,176,220);
								g.setColor(0xff0000);
								// The label shows the 100 subtracted above, not the attack stats[2].
								g.drawString("-100",baseX+10,baseY-10,20);
							}
					else{
						animFrame=0;
						hitFrameCount=0;
						phase=1;
					}
				}
				break;
				}
				}
				else{
					// Types 0 and 1 charge right using the strip's second cell (offset -60), then
					// hit from baseX-20 using the third cell (offset -120).
					if(animFrame<7){
						drawPlayer(g);
						g.setClip(stats[0]+(15*animFrame),stats[1],60,60);
						g.drawImage(enemyImage, stats[0]+(15*animFrame)-60,stats[1],20);
						animFrame++;
					}
					else if(animFrame==7){
							g.setClip(baseX,baseY, 60, 60);
							g.drawImage(playerFrame[5], baseX,baseY,20);
							g.setClip(baseX-20,baseY,60,60);
							g.drawImage(enemyImage,baseX-20-120,baseY,20);
				hitFrameCount++;
				if(hitFrameCount<10){
								if(hitFrameCount==1){
									game.endurance-=stats[2];
								}
								g.setClip(0,0,176,220);
								g.setColor(0xff0000);
								g.drawString("-"+stats[2],baseX+10,baseY-10,20);
							}
					else{
						animFrame=0;
						hitFrameCount=0;
						phase=1;
					}
				}
				}
			}
			break;
		// Reached both by losing (endurance 0) and by choosing 逃跑, and both show the same failure
		// text. The x expression centres a 9-character line: with a 12-pixel character width it
		// gives (176-108)/2 = 34.
		case 5:
			g.drawImage(game.backImage, 0, 0, 20);
			g.setClip(0,0,176,220);
			g.setColor(0xffffff);
			g.drawString("你战败了，没有通过",(176-(GameContext.charWidth*9))/2,90,20);
				g.drawString("试炼",(176-(GameContext.charWidth*9))/2,110,20);
				// Cleared on every frame of this screen. The flag is shared through the context.
				game.battleActive=false;
			// The action key leaves the battle. Images are released before System.gc so the map
			// images can be reloaded in the freed memory, and phase goes back to 1 for the next
			// battle.
			if(game.actionHeld){
			enemyImage=null;
			for(int i=0;i<6;i++) {
				playerFrame[i]=null;
			}
			magicImage=null;
			background=null;
			System.gc();
			if(gameStart.soundOn)
			 game.playMusic();
     	    game.screen=7;
     	    game.basicImage = GameContext.loadImage("basic");
    	 	game.mapImage = GameContext.loadImage("map");
				phase=1;
				}
			else
			{
			 // Until the key is pressed only the 确定 prompt is drawn in the bottom-left corner.
			 g.setColor(0xffffff);
			g.drawString("确定",1,219,Graphics.BOTTOM|Graphics.LEFT);
			}
			break;
		// Victory screen. Stat growth is not applied here but when the action key is pressed in
		// handleKey.
		case 6:
			game.battleActive=false;

			// Recomputed every frame so the message matches the current stats. Growth is applied
			// only on leaving, so this uses the pre-growth values.
			updateMenuType();
				g.drawImage(game.backImage, 0, 0, 20);
				g.setClip(0,0,176,220);
				g.setColor(0xffffff);
				g.drawString("确定",1,219,Graphics.BOTTOM|Graphics.LEFT);
				// menuType 0 picks a message by slot: 16 agility, 17 strength, 18 wisdom, matching
				// the stat raised on leaving. Slot 19 prints no line. Higher types print the title
				// earned for the finished stats.
				switch (menuType) {
					case 0:
						switch (game.selectedSlot) {
							case 16: g.drawString("你战胜了对手，你的",(176-(GameContext.charWidth*9))/2,90,20);
								g.drawString("敏捷得以提升。",(176-(GameContext.charWidth*9))/2,110,20);break;
							case 17: g.drawString("你战胜了对手，你的",(176-(GameContext.charWidth*9))/2,90,20);
								g.drawString("力量得以加强。",(176-(GameContext.charWidth*9))/2,110,20);break;
							case 18: g.drawString("你战胜了对手，你的",(176-(GameContext.charWidth*9))/2,90,20);
								g.drawString("智慧得以提升。",(176-(GameContext.charWidth*9))/2,110,20);break;
						}
						break;
					case 1:
						g.drawString("你的力量修炼完成。",(176-(GameContext.charWidth*9))/2,76,20);
						g.drawString("你领悟了新技能--气",(176-(GameContext.charWidth*9))/2,93,20);
						g.drawString("刃斩，天神殿将授予",(176-(GameContext.charWidth*9))/2,110,20);
						g.drawString("你“狂战士”的称号",(176-(GameContext.charWidth*9))/2,127,20);
						break;
					case 2:
						g.drawString("你的敏捷修炼完成。",(176-(GameContext.charWidth*9))/2,76,20);
						g.drawString("你领悟了新技能--影",(176-(GameContext.charWidth*9))/2,93,20);
						g.drawString("杀，天神殿将授予你",(176-(GameContext.charWidth*9))/2,110,20);
						g.drawString("“疾风行者”的称号",(176-(GameContext.charWidth*9))/2,127,20);
						break;
					case 3:
						g.drawString("你的智力修炼完成。",(176-(GameContext.charWidth*9))/2,76,20);
						g.drawString("你领悟了新技能--末",(176-(GameContext.charWidth*9))/2,93,20);
						g.drawString("日风暴，天神殿授予",(176-(GameContext.charWidth*9))/2,110,20);
						g.drawString("你“幻魔师”的称号",(176-(GameContext.charWidth*9))/2,127,20);
						break;
					case 4:
						g.drawString("你的力量修炼和敏捷",(176-(GameContext.charWidth*9))/2,76,20);
						g.drawString("修炼都完成了。你领",(176-(GameContext.charWidth*9))/2,93,20);
						g.drawString("悟了新技能--分身斩，",(176-(GameContext.charWidth*9))/2,110,20);
						g.drawString("天神殿授予你“逐魄",(176-(GameContext.charWidth*9))/2,127,20);
						g.drawString("者”的称号",(176-(GameContext.charWidth*9))/2,144,20);
						break;
					case 5:
						g.drawString("你的力量修炼和智力",(176-(GameContext.charWidth*9))/2,76,20);
						g.drawString("修炼都完成了。你领",(176-(GameContext.charWidth*9))/2,93,20);
						g.drawString("悟了新技能--火刃乱",(176-(GameContext.charWidth*9))/2,110,20);
						g.drawString("舞，天神殿将授予你",(176-(GameContext.charWidth*9))/2,127,20);
						g.drawString("“魔武士”的称号",(176-(GameContext.charWidth*9))/2,144,20);
						break;
					case 6:
						g.drawString("你的敏捷修炼和智力",(176-(GameContext.charWidth*9))/2,76,20);
						g.drawString("修炼都完成了。你领",(176-(GameContext.charWidth*9))/2,93,20);
						g.drawString("悟了新技能--残火杀",(176-(GameContext.charWidth*9))/2,110,20);
						g.drawString("阵，天神殿将授予你",(176-(GameContext.charWidth*9))/2,127,20);
						g.drawString("“幻灵法师”的称号",(176-(GameContext.charWidth*9))/2,144,20);
						break;
					case 7:
						// masteryShown makes the full-completion message appear once. After that,
						// the "nothing to improve" text is shown.
						if(!game.masteryShown){
							g.drawString("你完成了全部修炼，",(176-(GameContext.charWidth*9))/2,76,20);
							g.drawString("你领悟了新技能--俱",(176-(GameContext.charWidth*9))/2,93,20);
							g.drawString("灭，天神殿将授予你",(176-(GameContext.charWidth*9))/2,110,20);
							g.drawString("“贤者”的称号",(176-(GameContext.charWidth*9))/2,127,20);
								game.masteryShown=true;
						}
						else{
							g.drawString("你无须再提升能力",(176-(GameContext.charWidth*9))/2,110,20);
						}
						break;
					}

			break;
		}
	}

	/**
	 * Handles at most one key per frame, in priority up, down, action. up and down always clear
	 * their flag, even outside phase 1, so presses during animations are dropped.
	 */
	private void handleKey() {
	      // Up moves the cursor back one entry and wraps from 0 to the last index, limited to
	      // entries the current energy can pay for.
	      if(game.upHeld){
	      	game.upHeld=false;
	      	if(phase==1){
	      		// Two-entry menu: the cursor toggles between 攻击 (0) and 逃跑 (1).
	      		if(menuType==0){
			         selectedIndex--;
	      			if(selectedIndex<0)
	      			{
	      				selectedIndex=1;
	      			}
	      			}
	      			// Skills need energy: with energy under 10, only attack (0) and flee (last) are
	      			// reachable, so the cursor toggles between them. Wraps run from 0 to the last
	      			// index and back.
	      			if(menuType>0&&menuType<4){
	      				if(game.energy>=10){
	      					selectedIndex--;
	      				selectedIndex=selectedIndex<0?(3-1):selectedIndex;}
	      			else{
	      				if(selectedIndex==(3-1)){
	      					selectedIndex=0;
	      				}
	      				else if(selectedIndex==0){
	      					selectedIndex=3-1;
	      				}
	      			}
	      			}
	      			// Five-entry menus: energy >= 20 reaches every entry. From 10 to 19, index 3
	      			// is skipped and up from 4 goes to 2. Below 10 only 0 and 4 alternate.
	      			if(menuType>3&&menuType<7){
	      				if(game.energy>=20){
	      					selectedIndex--;
	      				selectedIndex=selectedIndex<0?(5-1):selectedIndex;
	      				}else if(game.energy>=10){
	      					if(selectedIndex<3){
	      						selectedIndex--;
	      					if(selectedIndex<0){ selectedIndex=5-1;}}
	      					else if(selectedIndex==5-1){
	      						selectedIndex=2;
	      					}
	      				}else if(selectedIndex==5-1){
	      					selectedIndex=0;
	      			}else if(selectedIndex==0){
	      			 selectedIndex=5-1;
	      				}
	      			}
	      			// Full menu thresholds: energy >= 30 reaches all nine entries, 20–29 reaches
	      			// 0–6 plus 8, 10–19 reaches 0–3 plus 8, and below 10 only 0 and 8. Example: at
	      			// energy 25, up from 8 lands on 6.
	      			if(menuType==7){
	      				if(game.energy>=30){
					selectedIndex--;
		selectedIndex=selectedIndex<0?(9-1):selectedIndex;
	      				}else if(game.energy>=20){
	      					if(selectedIndex<7){
								selectedIndex--;
							if(selectedIndex<0){ selectedIndex=9-1;}
							}
							else if(selectedIndex==9-1){
								selectedIndex=6;
							}
						}else if(game.energy>=10){
							if(selectedIndex<4){
								selectedIndex--;
							if(selectedIndex<0){ selectedIndex=9-1;}
							}
							else if(selectedIndex==9-1){
								selectedIndex=3;
							}
						}
						else if(selectedIndex==9-1){
							selectedIndex=0;
						}
						else if(selectedIndex==0){
							selectedIndex=9-1;
				        }
		   }
	      }
	      }
	      else if(game.downHeld){
	      	// Down mirrors the up rules: it steps forward and jumps over unaffordable entries to
	      	// the last index, then wraps to 0.
	      	game.downHeld=false;
	      	if(phase==1){
	      		if(menuType==0){
	      		selectedIndex++;
	      		selectedIndex=selectedIndex> (2-1)?0:selectedIndex; }
	      		if(menuType>0&&menuType<4){
	      				if(game.energy>=10){
	      					selectedIndex++;
	selectedIndex=selectedIndex>(3-1)?0:selectedIndex;
	      				}else{
	      					if(selectedIndex==(3-1)){
	      						selectedIndex=0;
	      					}
	      					else if(selectedIndex==0){
	      						selectedIndex=3-1;
	      					}
	      				}
	      			}
	      			// With 10–19 energy, down from 2 skips index 3 and goes to 4, and down from 4
	      			// wraps to 0.
	      			if(menuType>3&&menuType<7){
	      				if(game.energy>=20){
	      					selectedIndex++;
	selectedIndex=selectedIndex>(5-1)?0:selectedIndex;
	      				}else if(game.energy>=10){
	      					if(selectedIndex<2){
	      					selectedIndex++;
	      					}
	      					else if(selectedIndex==2){
	      						selectedIndex=5-1;
	      					}
	      					else if(selectedIndex==5-1){
	      						selectedIndex=0;
	      					}
	      				}else if(selectedIndex==5-1){
	      					selectedIndex=0;
	      			}
	      			else if(selectedIndex==0){
	      			 selectedIndex=5-1;
	      			}
	      			}
	      			// At 20–29 energy down goes 0..6 then 8. At 10–19 it goes 0..3 then 8. From 8
	      			// it always wraps to 0.
	      			if(menuType==7){
	      				if(game.energy>=30){
	selectedIndex++;
	selectedIndex=selectedIndex>(9-1)?0:selectedIndex;
	      				}else if(game.energy>=20){
	      if(selectedIndex<6){selectedIndex++;}
	      else if(selectedIndex==6){
	      	selectedIndex=9-1;
	      }
	      else if(selectedIndex==9-1){
	      	selectedIndex=0;
	      }
	      				}else if(game.energy>=10){
	      	if(selectedIndex<3){
	      	selectedIndex++;
	      	}
	      	else if(selectedIndex==3)
	      	{
	      		selectedIndex=9-1;
	      	}
	      	else if(selectedIndex==9-1){
	      		selectedIndex=0;
	      	}
	      		}
	      		else if(selectedIndex==9-1){
	      			selectedIndex=0;
	      		}
	      		else if(selectedIndex==0){
	      			selectedIndex=9-1;
	      		}
	      	}
	      }
	      }
	      else if(game.actionHeld){
	      	// In phase 1 the action key confirms the highlighted entry by starting phase 2. The
	      	// flag is cleared here so the same press isn't seen again.
	      	switch (phase) {
	      		case 1:
	      		game.actionHeld=false;
	      		phase=2;
	      	break;
	      	// Leaving the victory screen applies growth: the stat rises by randomStep unless that
	      	// would reach 100 or more, in which case it is set to 100. Example: step 3 takes
	      	// agility 95 to 98, and agility 97 to 100.
	      	case 6:

				if(forestMode)
					if(game.agility<(100-randomStep))
			game.agility+=randomStep;
		else
			game.agility=100;
			if(dustMode)
					if(game.strength<(100-randomStep))
			game.strength+=randomStep;
		else
			game.strength=100;
if(castleMode)
					if(game.wisdom<(100-randomStep))
			game.wisdom+=randomStep;
		else
			game.wisdom=100;

	               // As on the defeat exit, the battle images and the static menu are released and
	               // System.gc runs before the map images are reloaded and the screen switches to
	               // 7.
	               enemyImage=null;
					for(int i=0;i<6;i++) {
						playerFrame[i]=null;
					}
				magicImage=null;
				background=null;
				menuItems=null;
             	    System.gc();
             	    if(gameStart.soundOn)
					 game.playMusic();
					game.basicImage = GameContext.loadImage("basic");
                    game.mapImage = GameContext.loadImage("map");
             	  game.screen=7;
	      	break;
	      	}
	      }
	}

  /**
   * Sets menuType from which of strength, agility and wisdom equal exactly 100. Only equality
   * counts, so the cap of 100 applied on victory is what unlocks each skill set.
   */
  private void updateMenuType(){
    if((game.strength==100)){
      if((game.agility!=100)&&(game.wisdom!=100)){
        menuType=1;
      }
      else if((game.agility==100)){
        if((game.wisdom!=100)){
          menuType=4;
        }
        else{
          menuType=7;
        }
      }
      else{
        menuType=5;
      }
    }
    else{
    if((game.agility==100)){
        if((game.wisdom!=100)){
          menuType=2;
        }
        else{
          menuType=6;
        }
      }
    else{
      if((game.wisdom==100)){
        menuType=3;
      }
    else{
    menuType=0;
    }
    }
    }
  }

}
