/*
 * Draws every screen of a game on a 128×160 display, with paint choosing the screen from
 * screenState. In play (state 4) it paints one of three scrolling isometric maps shifted by
 * scrollX/scrollY, then the board from the GameLogic's cover grid, animated cars and walkers, and
 * the HUD panel. The map painters also advance the frame counter and the car and walker positions,
 * so each paint of a map is one animation step. Large per-screen images are loaded lazily: a
 * painter that finds its image null frees other large images, loads its own and draws nothing that
 * call, so the image appears on the next paint. attach must run before paint, because most screens
 * read game or navigator, and the board painters write the cursor's screen position back into
 * game.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameRenderer {
    /**
     * Read for the state, level, board grids, cursor, hit tile, timer and scores, and written to
     * through cursorScreenX/cursorScreenY whenever a board is painted.
     */
    GameLogic game;
    /**
     * Only firstLine is read: it is the highlighted row index in the option menu and in level
     * select.
     */
    InputController navigator;
    /**
     * Selects the paint branch, 0 to 13. It starts at 1, the loading bar. Any other value paints
     * nothing.
     */
    int screenState = 1;
    TextRenderer text;
    /**
     * The screen size is used for culling, centring text and clipping. The map background fill
     * ignores it and covers a fixed 176×208 area.
     */
    int screenWidth = 128;
    int screenHeight = 160;
    Image menuTitle;
    Image menuSubtitle;
    Image helpImage;
    Image loadingImage;
    Image menuBackground;
    /**
     * Indexed by tile state: drawTile receives the state or 4 for the cursor marker, and calls
     * drawImage without a null check, so slots 0, 1, 2 and 4 must load.
     */
    Image tileImages[];
    Image blockImage;
    Image grassImage;
    Image telboxImage;
    Image numberImages[];               // indice 0 = numero 1 ... 5 = numero 6
    Image carImages[];
    Image peopleImages[];
    Image introImage;
    TextPage textPage;
    BannerView bannerView;
    /**
     * Holds at most one loaded frame at a time. drawBlast clears all seven slots before loading a
     * new one.
     */
    Image blastImages[];
    Image panelImages[];
    Image panelBackground;
    Image mineImage;
    /**
     * HUD digit glyphs 0 to 9, indexed directly by drawDigit.
     */
    Image nosImages[];
    /**
     * Has 18 slots, but drawBuilding is only called with 3, 4, 5, 11 and 17. These are also the
     * slots clearBuildings empties.
     */
    Image buildingImages[];
    Image gameOverImage;
    Image levelImages[];
    /**
     * Large digits for the win screen, loaded one at a time by drawScoreDigit and freed by several
     * other painters.
     */
    Image scoreImages[];
    /**
     * Map coordinates of the five moving cars. The constructor does not allocate these arrays, so
     * they must be assigned before state 4 paints a map. The city and road maps move all five; the
     * sea map moves only the first two.
     */
    int carXs[];
    int carYs[];
    /**
     * Only index 0 is used. The value is in quarter pixels, so it moves by fractions of a pixel
     * per paint.
     */
    int walkerX[];
    int walkerY[];
    /**
     * Animation counter advanced once per map paint and wrapped from 999 to 0. The sprite cycles
     * use bits 2 and up, so each sprite step lasts 4 paints.
     */
    int frame;

    /**
     * Empties exactly the building slots drawBuilding uses, so leaving the map screens frees them
     * and the next map paint reloads them one by one.
     */
    private void clearBuildings() {
        buildingImages[3] = null;
        buildingImages[4] = null;
        buildingImages[5] = null;
        buildingImages[11] = null;
        buildingImages[17] = null;
    }

    /**
     * On a miss it drops menuBackground to make room and loads /block/building<index>.png, but
     * draws nothing this call, so the building first shows on the following paint. If the load
     * fails, the slot stays null and every later paint tries again.
     */
    private void drawBuilding(Graphics graphics, int buildingIndex, int drawX, int drawY) {
        if (buildingImages[buildingIndex] != null) {
            drawImageIfVisible(graphics, buildingImages[buildingIndex], drawX, drawY);
        } else {
            menuBackground = null;
            buildingImages[buildingIndex] = loadImage((new StringBuffer()).append("/block/building").append(buildingIndex).append(".png").toString());
        }
    }
    // camera offset of the scrolling map
    int scrollX;
    int scrollY;

    /**
     * Draws nine copies of block.png as a 3×3 diamond. The copies are spaced 52 px across and 26
     * px down, the same 2:1 slope the maps use, e.g. the middle copy lands at (originX+104,
     * originY+52). While blockImage is null, the call only frees memory and loads it, drawing
     * nothing.
     */
    private void drawBlockScene(Graphics graphics, int originX, int originY) {
        if (blockImage == null) {
            for (int i = 0; i < 3; i++) {
                levelImages[i] = null;
            }
            menuBackground = null;
            introImage = null;
            gameOverImage = null;
            for (int i = 0; i < 10; i++) {
                scoreImages[i] = null;
            }
            // Runs gc after the level, menu, intro, game-over and score images are released, so
            // their memory can be reclaimed before block.png is decoded.
            System.gc();
            blockImage = loadImage("/block.png");
        } else {
            drawImageIfVisible(graphics, blockImage, originX + 104, originY);
            drawImageIfVisible(graphics, blockImage, originX + 52, originY + 26);
            drawImageIfVisible(graphics, blockImage, originX + 156, originY + 26);
            drawImageIfVisible(graphics, blockImage, originX, originY + 52);
            drawImageIfVisible(graphics, blockImage, originX + 104, originY + 52);
            drawImageIfVisible(graphics, blockImage, originX + 208, originY + 52);
            drawImageIfVisible(graphics, blockImage, originX + 52, originY + 78);
            drawImageIfVisible(graphics, blockImage, originX + 156, originY + 78);
            drawImageIfVisible(graphics, blockImage, originX + 104, originY + 104);
        }
    }

    /**
     * Must run before any paint that reads game or navigator: every screen except 0, 2, 9, 12 and
     * 13.
     */
    final void attach(GameLogic ctrl, InputController nav) {
        game = ctrl;
        navigator = nav;
    }

    /**
     * Only screen 4 draws any part of the map, and the map painters are what advance the
     * animation, so the cars, walker and frame stand still on every other screen.
     */
    public final void paint(Graphics graphics) {
        switch(screenState) {
            case 0:
                return;

            case 1:
                // game.timer is the bar's fill width in pixels. The outline's inside is 100 px
                // wide, so a timer of 100 fills it.
                drawLoadingBar(graphics, game.timer);
                return;

            case 2:
                drawIntro(graphics);
                return;

            case 3:
                // game.menuItems gives the row labels. The highlight comes from
                // navigator.firstLine.
                drawOptionMenu(graphics, game.menuItems);
                return;

            case 4:
                // While paused, no map painter runs, so the frame counter, cars and walker are
                // frozen. Only a white 20 px strip and the PAUSED label are drawn.
                if (game.paused) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
                    text.setFontImage(menuTitle, 1);
                    text.drawText(graphics, "PAUSED", screenWidth / 2, screenHeight / 2 - 5);
                } else {
                    // A level other than 0, 1 or 2 draws no map, but the HUD below is still
                    // painted.
                    switch(game.level) {
                        case 0:
                            drawCityMap(graphics);
                            break;

                        case 1:
                            drawRoadMap(graphics);
                            break;

                        case 2:
                            drawSeaMap(graphics);
                            break;
                    }
                    // remaining is bombCount minus flagsPlaced and can go negative. drawHud then
                    // draws a minus sign.
                    drawHud(graphics, game.outcome, game.bombCount - game.flagsPlaced, game.frames);
                }
                return;

            case 5:
                // The first paint in this state frees the level, menu, intro, score and building
                // images and runs gc before loading go.png. From the next paint on, the image is
                // drawn centred (top edge at mid-height).
                if (gameOverImage != null) {
                    graphics.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                } else {
                    clearBuildings();
                    for (int i = 0; i < 3; i++) {
                        levelImages[i] = null;
                    }
                    menuBackground = null;
                    introImage = null;
                    for (int i = 0; i < 10; i++) {
                        scoreImages[i] = null;
                    }
                    blockImage = null;
                    System.gc();
                    gameOverImage = loadImage("/go.png");
                }
                return;

            case 6:
                drawLevelSelect(graphics);
                return;

            case 7:
                drawWinScreen(graphics);
                return;

            // Screens 8, 9 and 11 share the title-and-lines backdrop. Screens 8 and 11 add two
            // softkey labels near the bottom corners, in the help font.
            case 8:
                drawMenuBackdrop(graphics);
                text.setFontImage(helpImage, 2);
                text.drawText(graphics, "Yes(*)", 25, screenHeight - 20);
                text.drawText(graphics, "No(#)", screenWidth - 20, screenHeight - 20);
                return;

            case 9:
                drawMenuBackdrop(graphics);
                return;

            case 10:
                drawTopScores(graphics);
                return;

            case 11:
                drawMenuBackdrop(graphics);
                text.setFontImage(helpImage, 2);
                text.drawText(graphics, "Continue(*)", 30, screenHeight - 20);
                text.drawText(graphics, "Back(#)", screenWidth - 25, screenHeight - 20);
                return;

            case 12:
                // Screen 12 draws the text page's lines without its title, in the help font set
                // just before.
                drawMenuBackground(graphics);
                text.setFontImage(helpImage, 2);
                textPage.drawLines(graphics, text, 58, 10);
                return;

            case 13:
                // The banner gets the shared text renderer and both menu fonts, and draws itself.
                // This is the only case that ends with break instead of return, which has the same
                // effect.
                bannerView.drawBanner(graphics, text, menuTitle, menuSubtitle);
                break;
        }
    }

    /**
     * The title is drawn in menuTitle (style 1) and the lines in helpImage (style 2). The font is
     * switched before each part because TextRenderer keeps whatever setFontImage set last, and
     * later screens depend on it being reset.
     */
    private void drawMenuBackdrop(Graphics graphics) {
        drawMenuBackground(graphics);
        text.setFontImage(menuTitle, 1);
        textPage.drawTitle(graphics, text, 45);
        text.setFontImage(helpImage, 2);
        textPage.drawLines(graphics, text, 58, 10);
    }

    /**
     * Returns null on any Exception from createImage and prints the failing path to standard
     * output. Callers treat null as "not loaded": the lazy painters retry on every paint, and
     * drawImageIfVisible skips null.
     */
    private static Image loadImage(String assetPath) {
        try {
            return Image.createImage(assetPath);
        } catch(Exception e) {
            System.out.println(assetPath);
            return null;
        }
    }

    /**
     * Type 1 is a full city block: a block scene 32 px lower, a 4×4 grass patch, buildings 3 and
     * 11, and a telephone box. Types 3 to 6 redraw type 1 raised by 18, 8, 32 and 20 px. Type 2
     * and any unknown type draw nothing. Several callers add the same amount back to their y, e.g.
     * type 3 at 95-18 ends at 95-18-18.
     */
    private void drawDecor(Graphics graphics, int decorType, int baseX, int baseY) {
        switch(decorType) {
            case 1:
                drawBlockScene(graphics, baseX, baseY + 32);
                // The grass index walks a 4×4 isometric grid: i%4 steps down-right and i/4 steps
                // down-left. For example, i=3 lands at (baseX+210, baseY+88), and i=12 at
                // (baseX+120, baseY+88).
                for (int i = 0; i < 16; i++) {
                    drawImageIfVisible(graphics, grassImage, baseX + 165 + (i % 4 - i / 4) * 15, baseY + 64 + (i % 4 + i / 4) * 8);
                }
                
                // The buildings come after the block and grass so they cover them. Within the
                // group, each pair is drawn upper copy after lower, or in the order needed for the
                // overlaps to read back to front.
                drawBuilding(graphics, 3, baseX + 124, baseY + 8);
                drawBuilding(graphics, 3, baseX + 85, baseY + 31);
                drawBuilding(graphics, 3, baseX + 32, baseY + 58);

                drawBuilding(graphics, 11, baseX + 246, baseY + 67);
                drawBuilding(graphics, 11, baseX + 246, baseY + 31);

                drawBuilding(graphics, 11, baseX + 199, baseY + 54);
                drawBuilding(graphics, 11, baseX + 199, baseY + 90);
                drawImageIfVisible(graphics, telboxImage, baseX + 185, baseY + 122);

                drawBuilding(graphics, 11, baseX + 114, baseY + 118);
                drawBuilding(graphics, 11, baseX + 114, baseY + 82);
                break;

            case 2:
            default:
                break;

            case 3:
                drawDecor(graphics, 1, baseX, baseY - 18);
                break;

            case 4:
                drawDecor(graphics, 1, baseX, baseY - 8);
                break;

            case 5:
                drawDecor(graphics, 1, baseX, baseY - 32);
                break;

            case 6:
                drawDecor(graphics, 1, baseX, baseY - 20);
                break;
        }
    }

    /**
     * Culls by the image's own size against the screen. With the TOP|LEFT anchor an image is
     * skipped once its right or bottom edge is at or left of/above 0. A null image is silently
     * skipped.
     */
    private void drawImageIfVisible(Graphics graphics, Image image, int drawX, int drawY) {
        // For example, a 20 px wide image at drawX -19 still has one column visible and is drawn,
        // while at -20 it is skipped.
        if (image != null && drawX < screenWidth && drawX > -image.getWidth() && drawY < screenHeight && drawY > -image.getHeight()) {
            graphics.drawImage(image, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Paints level 0 in painter's order, so later calls cover earlier ones: ground fill, road
     * edges and dashed markings, decor, cars, the board, then people. It then advances the walker,
     * the frame counter and the five cars, so it is both a painter and one animation tick.
     */
    private void drawCityMap(Graphics graphics) {
        graphics.setColor(7237230);
        // The fill is a fixed 176×208 and is then clipped to the real screen. The clip bounds
        // every later draw on this map, including the HUD drawn afterwards.
        graphics.fillRect(0, 0, 176, 208);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawDecor(graphics, 3, 0 - scrollX, 95 - 18 - scrollY);
        drawSlashUp(graphics, 301 - scrollX, 150 - scrollY, true);
        graphics.setColor(14408448);
        // The four lines are two pairs of parallel road edges drawn in one colour. The first pair
        // slopes down-left and the second down-right.
        graphics.drawLine(308 - scrollX, 171 - scrollY, 165 - scrollX, 242 - scrollY);
        graphics.drawLine(326 - scrollX, 185 - scrollY, 183 - scrollX, 256 - scrollY);
        graphics.drawLine(196 - scrollX, 270 - scrollY, 318 - scrollX, 330 - scrollY);
        graphics.drawLine(174 - scrollX, 282 - scrollY, 296 - scrollX, 342 - scrollY);
        drawSlashDown(graphics, 438 - scrollX, 170 - scrollY, true);
        drawSlashDown(graphics, 492 - scrollX, 197 - scrollY, true);
        drawSlashDown(graphics, 255 - scrollX, 309 - scrollY, true);
        drawSlashDown(graphics, 278 - scrollX, 322 - scrollY, true);
        drawSlashDown(graphics, 290 - scrollX, 184 - scrollY, false);
        drawSlashDown(graphics, 268 - scrollX, 195 - scrollY, false);
        drawSlashDown(graphics, 216 - scrollX, 221 - scrollY, false);
        drawSlashDown(graphics, 380 - scrollX, 320 - scrollY, false);
        drawSlashUp(graphics, 298 - scrollX, 173 - scrollY, false);
        drawSlashUp(graphics, 300 - scrollX, 332 - scrollY, true);
        drawSlashUp(graphics, 345 - scrollX, 331 - scrollY, false);
        drawSlashUp(graphics, 298 - scrollX, 354 - scrollY, false);
        // Car 1 uses the same sprite as car 0 and is drawn 2 px lower.
        drawImageIfVisible(graphics, carImages[0], carXs[0] - scrollX, carYs[0] - scrollY);
        drawImageIfVisible(graphics, carImages[0], carXs[1] - scrollX, carYs[1] - scrollY + 2);
        drawImageIfVisible(graphics, carImages[5], carXs[2] - scrollX, carYs[2] - scrollY);
        drawDecor(graphics, 5, 419 - scrollX, 101 - 32 - scrollY);
        drawImageIfVisible(graphics, carImages[6], 453 - scrollX, 173  - scrollY);
        // Buildings 4, 17 and 5 form one cluster around the point (340, 125): 4 sits 34 px below
        // it, 17 is 80 px right, and 5 is 100 px right and 59 px down. drawRoadMap and drawSeaMap
        // reuse the same offsets.
        drawBuilding(graphics, 4, 450 - 110 - scrollX, 125 - scrollY + 34);
        drawBuilding(graphics, 17, 450 - 110 - scrollX + 80, 125 - scrollY);
        drawBuilding(graphics, 5, 450 - 110 - scrollX + 100, 125 - scrollY + 59);
        // game.cover is the board's tile-state grid. Painting it also writes the cursor tile's
        // screen position into game.cursorScreenX/Y as a side effect.
        drawCityBoard(graphics, game.cover, 183 - scrollX, 182 - scrollY);
        // walkerX/walkerY are in quarter pixels (>>2). Sprite 13 or 16 is chosen by bit 0
        // of the pixel x, and sprite 16 is shifted 1 px left to line up.
        drawImageIfVisible(graphics, ((walkerX[0] >> 2 & 1) == 0 ? peopleImages[13] : peopleImages[16]), (walkerX[0] >> 2) - ((walkerX[0] >> 2 & 1) == 0 ? 0 : 1) - scrollX, (walkerY[0] >> 2) - scrollY);
        drawImageIfVisible(graphics, carImages[6], 185 - scrollX + 10, 250 + 25 - scrollY);
        drawDecor(graphics, 1, 0 - scrollX, 241 - scrollY);
        drawImageIfVisible(graphics, peopleImages[7], 344 - scrollX, 306 - scrollY);
        drawImageIfVisible(graphics, peopleImages[8], 285 - scrollX, 336 - scrollY);
        drawImageIfVisible(graphics, peopleImages[15], 450 - scrollX, 256 - scrollY);
        drawImageIfVisible(graphics, peopleImages[10], 368 - scrollX, 171  - scrollY);
        drawImageIfVisible(graphics, peopleImages[9], 460 - scrollX, 216 - scrollY);
        drawImageIfVisible(graphics, peopleImages[14], 480 - scrollX, 216 - scrollY);
        drawImageIfVisible(graphics, peopleImages[5], 468 - scrollX, 220 - scrollY);
        drawImageIfVisible(graphics, peopleImages[12], 240 - scrollX, 270 - scrollY);
        drawImageIfVisible(graphics, peopleImages[4], 310 - scrollX, 300 - scrollY);
        drawImageIfVisible(graphics, peopleImages[6], 320 - scrollX, 308 - scrollY);
        drawImageIfVisible(graphics, peopleImages[13], 380 - scrollX, 330 - scrollY);
        drawImageIfVisible(graphics, carImages[3], carXs[3] - scrollX, carYs[3] - scrollY);
        drawImageIfVisible(graphics, carImages[1], carXs[4] - scrollX, carYs[4] - scrollY);
        drawDecor(graphics, 6, 365 - scrollX, 261 - scrollY);
        drawDecor(graphics, 1, 182 - scrollX, 332 - scrollY);
        // Each frame the walker moves 2 quarter-px left and 1 quarter-px down, half a pixel left
        // per quarter pixel down. Past walkerY 1080 it resets to 1528/560, which is x 382, y 140 in
        // pixels.
        if(walkerY[0] < 1080) {
            walkerY[0]++;
            walkerX[0] -= 2;
        } else {
            walkerX[0] = 1528;
            walkerY[0] = 560;
        }
        // For 16 of every 32 frames ((frame>>2)&7 <= 3), sprites 0, 1 and 2 cycle, each held 4
        // frames. The other 16 hold sprite 2.
        graphics.drawImage(((frame >> 2 & 7) <= 3 ? peopleImages[(frame >> 2) % 3] : peopleImages[2]), 303 - 8 - scrollX, 308 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
        frame = ((frame >= 999) ? 0 : frame + 1);
        // Each car moves 2 px left and 1 px down per paint until x is 60 or less or y reaches 380.
        // It then jumps 400 right and 200 up, which keeps it on the same 2:1 line. For example, a
        // car at (61, 379) moves to (59, 380), and on the next paint wraps to (459, 180).
        for(int i = 0; i < 5; i++) {
            if(carXs[i] > 60 && carYs[i] < 380) {
                carXs[i] -= 2;
                carYs[i]++;
            } else {
                carXs[i] += 400;
                carYs[i] -= 200;
            }
        }
    }

    /**
     * Draws six short white dashes, each 7 px across and 3 px down, stepping 4 px sideways and 2
     * px down: a dashed marking on a 2:1 road. With forward, each dash leans down-right and the
     * row of dashes runs down-left; otherwise both are mirrored. The current colour is left white,
     * so callers set their line colour again afterwards.
     */
    private static void drawSlashUp(Graphics graphics, int drawX, int drawY, boolean forward) {
        graphics.setColor(16777215);
        if(forward) {
            for(int i = 0; i < 6; i++) {
                graphics.drawLine(drawX + 21 - i * 4, drawY + 1 + i * 2, (drawX + 28) - i * 4, drawY + 4 + i * 2);
            }

        } else {
            for(int i = 0; i < 6; i++) {
                graphics.drawLine(drawX + 8 + i * 4, drawY + 1 + i * 2, drawX + 1 + i * 4, drawY + 4 + i * 2);
            }

        }
    }

    /**
     * Draws one white 12×6 stroke on the 2:1 slope: down-right when forward, otherwise down-left.
     * Like drawSlashUp, it leaves the graphics colour white.
     */
    private static void drawSlashDown(Graphics graphics, int drawX, int drawY, boolean forward) {
        graphics.setColor(16777215);
        if(forward) {
            graphics.drawLine(drawX, drawY, drawX + 12, drawY + 6);
        } else {
            graphics.drawLine(drawX + 12, drawY, drawX, drawY + 6);
        }
    }

    /**
     * Puts the board's first tile 135 px right and 5 px down from the block scene's origin. In
     * game state 8 it switches to the view that reveals mines and plays the blast.
     */
    private void drawCityBoard(Graphics graphics, int[][] tiles, int originX, int originY) {
        drawBlockScene(graphics, originX, originY);
        if(game.state == 8) {
            drawMinedTiles(graphics, tiles, originX + 135, originY + 5);
        } else {
            drawTiles(graphics, tiles, originX + 135, originY + 5);
        }
    }

    /**
     * Paints level 1 in the same layered way as the city map, with a larger layout and a board set
     * on four block scenes. It then advances the frame, the walker and the five cars with this
     * map's own wrap limits.
     */
    private void drawRoadMap(Graphics graphics) {
        graphics.setColor(7237230);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(14408448);
        graphics.drawLine(518 - scrollX, 155 - scrollY, 666 - scrollX, 80 - scrollY);
        graphics.drawLine(489 - scrollX, 168 - scrollY, 340 - scrollX, 242 - scrollY);
        graphics.drawLine(304 - scrollX, 260 - scrollY, 157 - scrollX, 333 - scrollY);
        graphics.drawLine(201 - scrollX, 348 - scrollY, 480 - scrollX, 208 - scrollY);
        drawSlashUp(graphics, 482 - scrollX, 150 - scrollY, true);
        drawSlashUp(graphics, 545 - scrollX, 138 - scrollY, false);
        drawSlashUp(graphics, 516 - scrollX, 486 - scrollY, false);
        drawSlashDown(graphics, 580 - scrollX, 129 - scrollY, false);
        drawSlashDown(graphics, 148 - scrollX, 195 - scrollY, false);
        drawSlashDown(graphics, 405 - scrollX, 217 - scrollY, false);
        drawSlashDown(graphics, 260 - scrollX, 288 - scrollY, false);
        drawSlashDown(graphics, 459 - scrollX, 137 - scrollY, true);
        drawSlashDown(graphics, 271 - scrollX, 255 - scrollY, true);
        drawSlashDown(graphics, 236 - scrollX, 390 - scrollY, true);
        drawSlashDown(graphics, 404 - scrollX, 475 - scrollY, true);
        drawSlashDown(graphics, 587 - scrollX, 185 - scrollY, true);
        drawDecor(graphics, 1, 362 - scrollX, -32 - scrollY);
        drawDecor(graphics, 1, 182 - scrollX, 58 - scrollY);
        drawDecor(graphics, 1, 0 - scrollX, 148 - scrollY);
        // Car 2 reuses sprite 0, drawn 2 px lower, because carImages[2] is never loaded.
        drawImageIfVisible(graphics, carImages[0], carXs[0] - scrollX, carYs[0] - scrollY);
        drawImageIfVisible(graphics, carImages[3], carXs[1] - scrollX, carYs[1] - scrollY);
        drawImageIfVisible(graphics, carImages[0], carXs[2] - scrollX, carYs[2] - scrollY + 2);
        drawImageIfVisible(graphics, carImages[6], 237 - scrollX, 206  - scrollY);
        drawDecor(graphics, 1, 560 - scrollX, 49 - scrollY);

        drawImageIfVisible(graphics, carImages[6], 626 - scrollX + 10, 180 + 25 - scrollY);
        drawBuilding(graphics, 4, 485 - scrollX, 150 - scrollY + 34);
        drawBuilding(graphics, 17, 485 - scrollX + 80, 150 - scrollY);
        drawBuilding(graphics, 5, 485 - scrollX + 100, 150 - scrollY + 59);
        drawDecor(graphics, 5, 738 - scrollX, 138 + 32 - scrollY);
        drawDecor(graphics, 1, 630 - scrollX, 171 - scrollY);
        drawRoadBoard(graphics, game.cover, 181 - scrollX, 197 - scrollY);
        drawImageIfVisible(graphics, carImages[6], 276 - scrollX, 403 - scrollY);
        drawDecor(graphics, 3, 0 - scrollX, 333 + 18 - scrollY);
        drawDecor(graphics, 1, 181 - scrollX, 424 - scrollY);
        drawImageIfVisible(graphics, peopleImages[4], 231 - scrollX, 315 - scrollY);
        drawImageIfVisible(graphics, peopleImages[12], 246 - scrollX, 261 - scrollY);
        drawImageIfVisible(graphics, peopleImages[13], 280 - scrollX, 237 - scrollY);
        drawImageIfVisible(graphics, peopleImages[4], 300 - scrollX, 202 - scrollY);
        drawImageIfVisible(graphics, peopleImages[13], 293 - scrollX, 290 - scrollY);
        drawImageIfVisible(graphics, peopleImages[9], 345 - scrollX, 259 - scrollY);
        drawImageIfVisible(graphics, peopleImages[3], 281 - scrollX, 426 - scrollY);
        drawImageIfVisible(graphics, peopleImages[6], 324 - scrollX, 396 - scrollY);
        drawImageIfVisible(graphics, peopleImages[14], 360 - scrollX, 418 - scrollY);
        drawImageIfVisible(graphics, peopleImages[14], 650 - scrollX, 240 - scrollY);
        drawImageIfVisible(graphics, peopleImages[14], 637 - scrollX, 395 - scrollY);
        drawImageIfVisible(graphics, peopleImages[15], 520 - scrollX, 192 - scrollY);
        drawImageIfVisible(graphics, peopleImages[5], 375 - scrollX, 192 - scrollY);
        drawImageIfVisible(graphics, peopleImages[10], 389 - scrollX, 238 - scrollY);
        drawImageIfVisible(graphics, peopleImages[11], 446 - scrollX, 210 - scrollY);
        drawImageIfVisible(graphics, peopleImages[8], 396 - scrollX, 432 - scrollY);
        drawImageIfVisible(graphics, peopleImages[7], 481 - scrollX, 468 - scrollY);
        drawImageIfVisible(graphics, peopleImages[4], 556 - scrollX, 227 - scrollY);
        drawImageIfVisible(graphics, peopleImages[9], 612 - scrollX, 234 - scrollY);
        drawImageIfVisible(graphics, peopleImages[8], 638 - scrollX, 224 - scrollY);
        drawImageIfVisible(graphics, peopleImages[12], 648 - scrollX, 278 - scrollY);
        drawImageIfVisible(graphics, peopleImages[12], 740 - scrollX, 333 + 18 - scrollY);
        drawImageIfVisible(graphics, peopleImages[13], 700 - scrollX, 301 - scrollY);
        drawImageIfVisible(graphics, peopleImages[4], 677 - scrollX, 379 - scrollY);

        // Both figures hold sprite 2 during the same half of each 32-frame cycle. While animating,
        // the second uses frame+5, which puts it one or two sprite steps ahead. For example, at
        // frame 0 the first shows sprite 0 and the second (5>>2)%3 = sprite 1.
        if((frame >> 2 & 7) <= 3) {
            graphics.drawImage(peopleImages[(frame >> 2) % 3], 579 + 11 - scrollX, 432 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(peopleImages[(frame + 5 >> 2) % 3], 267 + 16 - scrollX, 386 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            graphics.drawImage(peopleImages[2], 579 + 11 - scrollX, 432 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(peopleImages[2], 267 + 16 - scrollX, 386 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
        }
        drawImageIfVisible(graphics, ((walkerX[0] >> 2 & 1) == 0 ? peopleImages[13] : peopleImages[16]), (walkerX[0] >> 2) - ((walkerX[0] >> 2 & 1) == 0 ? 0 : 1) - scrollX, (walkerY[0] >> 2) - scrollY);
        // On this map the walker wraps at walkerY 2000 by moving back 1400/700 quarter px. That is
        // 350 by 175 px, again on the 2:1 slope.
        if(walkerY[0] < 2000) {
            walkerY[0] ++;
            walkerX[0] -= 2;
        } else {
            walkerX[0] += 1400;
            walkerY[0] -= 700;
        }
        drawImageIfVisible(graphics, carImages[5], carXs[3] - scrollX, carYs[3] - scrollY);
        drawImageIfVisible(graphics, carImages[1], carXs[4] - scrollX, carYs[4] - scrollY);
        drawDecor(graphics, 6, 719 - scrollX, 340 - 20 - scrollY);
        drawDecor(graphics, 1, 531 - scrollX, 397 - scrollY);
        frame = ((frame >= 999) ? 0 : frame + 1);
        // Same 2:1 motion as on the city map, but cars wrap once x is 150 or less or y reaches
        // 490, and jump 500 right and 250 up.
        for(int i = 0; i < 5; i++) {
            if(carXs[i] > 150 && carYs[i] < 490) {
                carXs[i] -= 2;
                carYs[i]++;
            } else {
                carXs[i] += 500;
                carYs[i] -= 250;
            }
        }
    }

    private void drawRoadBoard(Graphics graphics, int[][] tiles, int originX, int originY) {
        drawBlockScene(graphics, originX + 22, originY + 76);
        drawBlockScene(graphics, originX + 281, originY + 76);
        drawBlockScene(graphics, originX + 152, originY + 11);
        drawBlockScene(graphics, originX + 152, originY + 141);
        if(game.state == 8) {
            drawMinedTiles(graphics, tiles, originX + 169 + 119, originY + 8 + 11);
        } else {
            drawTiles(graphics, tiles, originX + 169 + 119, originY + 8 + 11);
        }
    }

    /**
     * Paints level 2, the largest map, with eight block scenes under the board. Only cars 0 and 1
     * move here, and they move in the middle of the paint. This map draws no walker and leaves
     * walkerX/walkerY untouched, but still advances frame for the three animated figures.
     */
    private void drawSeaMap(Graphics graphics) {
        graphics.setColor(7237230);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(14408448);
        graphics.drawLine(488 - scrollX, 168 - scrollY, 338 - scrollX, 243 - scrollY);
        graphics.drawLine(306 - scrollX, 258 - scrollY, 156 - scrollX, 333 - scrollY);
        graphics.drawLine(531 - scrollX, 201 - scrollY, 247 - scrollX, 342 - scrollY);
        graphics.drawLine(1080 - scrollX, 477 - scrollY, 797 - scrollX, 620 - scrollY);
        drawSlashUp(graphics, 298 - scrollX, 239 - scrollY, true);
        drawSlashUp(graphics, 549 - scrollX, 189 - scrollY, true);
        drawSlashUp(graphics, 324 - scrollX, 408 - scrollY, true);
        drawSlashUp(graphics, 656 - scrollX, 238 - scrollY, true);
        drawSlashUp(graphics, 504 - scrollX, 498 - scrollY, true);
        drawSlashUp(graphics, 550 - scrollX, 521 - scrollY, true);
        drawSlashUp(graphics, 800 - scrollX, 310 - scrollY, true);
        drawSlashUp(graphics, 978 - scrollX, 399 - scrollY, true);
        drawSlashUp(graphics, 463 - scrollX, 181 - scrollY, false);
        drawSlashUp(graphics, 487 - scrollX, 193 - scrollY, false);
        drawSlashUp(graphics, 343 - scrollX, 240 - scrollY, false);
        drawSlashUp(graphics, 290 - scrollX, 263 - scrollY, false);
        drawSlashUp(graphics, 325 - scrollX, 433 - scrollY, false);
        drawSlashUp(graphics, 871 - scrollX, 167 - scrollY, false);
        drawSlashDown(graphics, 450 - scrollX, 193 - scrollY, false);
        drawSlashDown(graphics, 396 - scrollX, 220 - scrollY, false);
        drawSlashDown(graphics, 264 - scrollX, 286 - scrollY, false);
        drawSlashDown(graphics, 924 - scrollX, 598 - scrollY, false);
        drawSlashDown(graphics, 567 - scrollX, 194 - scrollY, true);
        drawSlashDown(graphics, 618 - scrollX, 220 - scrollY, true);
        drawSlashDown(graphics, 708 - scrollX, 264 - scrollY, true);
        drawSlashDown(graphics, 759 - scrollX, 289 - scrollY, true);
        drawSlashDown(graphics, 858 - scrollX, 340 - scrollY, true);
        drawSlashDown(graphics, 919 - scrollX, 370 - scrollY, true);
        drawSlashDown(graphics, 1023 - scrollX, 421 - scrollY, true);
        drawSlashDown(graphics, 264 - scrollX, 376 - scrollY, true);
        drawSlashDown(graphics, 433 - scrollX, 461 - scrollY, true);
        drawSlashDown(graphics, 596 - scrollX, 543 - scrollY, true);
        drawSlashDown(graphics, 659 - scrollX, 576 - scrollY, true);
        drawSlashDown(graphics, 757 - scrollX, 625 - scrollY, true);
        drawDecor(graphics, 1, 364 - scrollX, -32 - scrollY);
        drawDecor(graphics, 1, 182 - scrollX, 58 - scrollY);
        drawBuilding(graphics, 4, 545 - scrollX, 110 - scrollY + 34);
        drawBuilding(graphics, 17, 545 - scrollX + 80, 110 - scrollY);
        drawBuilding(graphics, 5, 545 - scrollX + 100, 110 - scrollY + 59);
        drawDecor(graphics, 1, 691 - scrollX, 132 - scrollY);
        drawDecor(graphics, 1, 844 - scrollX, 208 - scrollY);
        drawDecor(graphics, 1, 990 - scrollX, 281 - scrollY);
        drawImageIfVisible(graphics, carImages[6], 288 - scrollX, 226 - scrollY);
        drawDecor(graphics, 1, 0 - scrollX, 148 - scrollY);
        drawImageIfVisible(graphics, carImages[0], carXs[0] - scrollX, carYs[0] - scrollY + 2);
        drawImageIfVisible(graphics, carImages[5], carXs[1] - scrollX, carYs[1] - scrollY);
        // The move happens after both cars have been drawn, so each paint shows the position from
        // the previous tick. The wrap only tests x > 180, with no y limit, and the jump of 350
        // right and 175 up keeps the 2:1 slope.
        for(int i = 0; i < 2; i++) {
            if(carXs[i] > 180) {
                carXs[i] -= 2;
                carYs[i]++;
                continue;
            }
            carXs[i] += 350;
            carYs[i] -= 175;
        }

        drawImageIfVisible(graphics, carImages[6], 626 - scrollX + 10, 172 + 25 - scrollY);
        drawImageIfVisible(graphics, carImages[6], 970 - scrollX, 390 - scrollY);
        drawSeaBoard(graphics, game.cover, 209 - scrollX, 182 - scrollY);
        drawImageIfVisible(graphics, carImages[6], 244 - scrollX, 360 - scrollY);
        drawImageIfVisible(graphics, carImages[6], 507 - scrollX, 493 - scrollY);
        drawImageIfVisible(graphics, carImages[6], 612 - scrollX + 10, 528 - scrollY + 25);
        drawImageIfVisible(graphics, carImages[3], 842 - scrollX, 622 - scrollY);
        drawImageIfVisible(graphics, carImages[0], 904 - scrollX, 598 - scrollY);
        drawDecor(graphics, 3, 29 - scrollX, 337 - scrollY);
        drawImageIfVisible(graphics, carImages[1], 304 - scrollX, 410 - scrollY);
        drawDecor(graphics, 1, 210 - scrollX, 409 - scrollY);
        drawDecor(graphics, 1, 382 - scrollX, 497 - scrollY);
        drawDecor(graphics, 5, 1045 - scrollX, 450 + 32 - scrollY);
        drawDecor(graphics, 6, 891 - scrollX, 547 - scrollY);
        drawDecor(graphics, 1, 536 - scrollX, 574 - scrollY);
        drawImageIfVisible(graphics, peopleImages[4], 294 - scrollX, 194 - scrollY);
        drawImageIfVisible(graphics, peopleImages[3], 281 - scrollX, 241 - scrollY);
        drawImageIfVisible(graphics, peopleImages[11], 281 - scrollX, 302 - scrollY);
        drawImageIfVisible(graphics, peopleImages[9], 304 - scrollX, 306 - scrollY);
        drawImageIfVisible(graphics, peopleImages[7], 315 - scrollX, 360 - scrollY);
        drawImageIfVisible(graphics, peopleImages[13], 276 - scrollX, 432 - scrollY);
        drawImageIfVisible(graphics, peopleImages[3], 353 - scrollX, 378 - scrollY);
        drawImageIfVisible(graphics, peopleImages[7], 432 - scrollX, 420 - scrollY);
        drawImageIfVisible(graphics, peopleImages[6], 338 - scrollX, 281 - scrollY);
        drawImageIfVisible(graphics, peopleImages[5], 360 - scrollX, 261 - scrollY);
        drawImageIfVisible(graphics, peopleImages[13], 380 - scrollX, 253 - scrollY);
        drawImageIfVisible(graphics, peopleImages[7], 409 - scrollX, 226 - scrollY);
        drawImageIfVisible(graphics, peopleImages[8], 439 - scrollX, 235 - scrollY);
        drawImageIfVisible(graphics, peopleImages[10], 482 - scrollX, 216 - scrollY);
        drawImageIfVisible(graphics, peopleImages[15], 484 - scrollX, 188 - scrollY);
        drawImageIfVisible(graphics, peopleImages[12], 524 - scrollX, 194 - scrollY);
        drawImageIfVisible(graphics, peopleImages[10], 612 - scrollX, 235 - scrollY);
        drawImageIfVisible(graphics, peopleImages[5], 641 - scrollX, 239 - scrollY);
        drawImageIfVisible(graphics, peopleImages[9], 675 - scrollX, 198 - scrollY);
        drawImageIfVisible(graphics, peopleImages[14], 700 - scrollX, 210 - scrollY);
        drawImageIfVisible(graphics, peopleImages[12], 684 - scrollX, 261 - scrollY);
        drawImageIfVisible(graphics, peopleImages[11], 712 - scrollX, 282 - scrollY);
        drawImageIfVisible(graphics, peopleImages[6], 746 - scrollX, 296 - scrollY);
        drawImageIfVisible(graphics, peopleImages[8], 792 - scrollX, 264 - scrollY);
        drawImageIfVisible(graphics, peopleImages[10], 807 - scrollX, 331 - scrollY);
        drawImageIfVisible(graphics, peopleImages[15], 837 - scrollX, 345 - scrollY);
        drawImageIfVisible(graphics, peopleImages[14], 917 - scrollX, 382 - scrollY);
        drawImageIfVisible(graphics, peopleImages[8], 1006 - scrollX, 376 - scrollY);
        drawImageIfVisible(graphics, peopleImages[7], 972 - scrollX, 403 - scrollY);
        drawImageIfVisible(graphics, peopleImages[12], 1024 - scrollX, 432 - scrollY);
        drawImageIfVisible(graphics, peopleImages[11], 1024 - scrollX, 486 - scrollY);
        drawImageIfVisible(graphics, peopleImages[4], 993 - scrollX, 498 - scrollY);
        drawImageIfVisible(graphics, peopleImages[9], 964 - scrollX, 517 - scrollY);
        drawImageIfVisible(graphics, peopleImages[5], 937 - scrollX, 540 - scrollY);
        drawImageIfVisible(graphics, peopleImages[6], 945 - scrollX, 639 - scrollY);
        drawImageIfVisible(graphics, peopleImages[3], 834 - scrollX, 604 - scrollY);
        drawImageIfVisible(graphics, peopleImages[14], 837 - scrollX, 586 - scrollY);
        drawImageIfVisible(graphics, peopleImages[3], 684 - scrollX, 547 - scrollY);
        drawImageIfVisible(graphics, peopleImages[4], 557 - scrollX, 487 - scrollY);

        // The three figures share one hold phase. The second and third both use the frame+5
        // offset, so they animate in step with each other and ahead of the first.
        if((frame >> 2 & 7) <= 3) {
            graphics.drawImage(peopleImages[(frame >> 2) % 3], 877 + 11 - scrollX, 562 + 8 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(peopleImages[(frame + 5 >> 2) % 3], 519 + 11 - scrollX, 480 + 8 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(peopleImages[(frame + 5 >> 2) % 3], 295 - scrollX, 368 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            graphics.drawImage(peopleImages[2], 877 + 11 - scrollX, 562 + 8 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(peopleImages[2], 519 + 11 - scrollX, 480 + 8 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(peopleImages[2], 295 - scrollX, 368 - scrollY, Graphics.BOTTOM | Graphics.LEFT);
        }
        frame = ((frame >= 999) ? 0 : frame + 1);
    }

    /**
     * The eight block scenes sit on a diagonal lattice: each step is 133 px across with 67 or 76
     * px vertically. The board's first tile is placed 309 px right and 32 px down from the passed
     * origin.
     */
    private void drawSeaBoard(Graphics graphics, int[][] tiles, int originX, int originY) {
        drawBlockScene(graphics, originX + 170, originY + 19);
        drawBlockScene(graphics, originX + 37, originY + 86);
        drawBlockScene(graphics, originX + 190, originY + 162);
        drawBlockScene(graphics, originX + 323, originY + 95);
        drawBlockScene(graphics, originX + 476, originY + 171);
        drawBlockScene(graphics, originX + 343, originY + 238);
        drawBlockScene(graphics, originX + 566, originY + 216);
        drawBlockScene(graphics, originX + 433, originY + 283);
        
        if(game.state == 8) {
            drawMinedTiles(graphics, tiles, originX + 174 + 135, originY + 21 + 11);
        } else {
            drawTiles(graphics, tiles, originX + 174 + 135, originY + 21 + 11);
        }
    }

    /**
     * Projects the grid isometrically: each step in row moves 16 right and 8 down, and each step
     * in col moves 16 left and 8 down. For example, row 2, col 1 lands at (originX+16,
     * originY+24). Columns form the outer loop, so each tile is drawn after its neighbours at
     * row-1 and col-1 and overlaps them correctly. tiles needs at least one row, because tiles[0]
     * gives the column count.
     */
    private void drawTiles(Graphics graphics, int[][] tiles, int originX, int originY) {
        for(int col = 0; col < tiles[0].length; col++) {
            for(int row = 0; row < tiles.length; row++) {
                int px = originX + (row - col) * 16;
                int py = originY + (row + col) * 8;
                // Tile state 0 uses tile image 0, state 1 uses image 1 raised 9 px, and state 2
                // uses image 2 lowered 5 px with its neighbour count. Other states draw nothing.
                // Image 4 marks the cursor tile at (moveX, moveY).
                switch(tiles[row][col]) {
                    case 0:
                        drawTile(graphics, px, py, 0);
                        // The cursor is matched as row == moveX and col == moveY. Its screen
                        // position is stored even when the tile is off-screen, and only for tiles
                        // in states 0, 1 or 2. On any other state the stored position keeps its
                        // old value.
                        if(row == game.moveX && col == game.moveY) {
                            game.cursorScreenX = px; game.cursorScreenY = py;
                            drawTile(graphics, px, py, 4);
                        }
                        break;
                    case 1:
                        // For a raised tile the cursor marker is drawn first, and the raised
                        // image, drawn 9 px higher, partly covers it. In the other two states the
                        // marker is drawn on top.
                        if(row == game.moveX && col == game.moveY) {
                            game.cursorScreenX = px; game.cursorScreenY = py;
                            drawTile(graphics, px, py, 4);
                        }
                        drawTile(graphics, px, py - 9, 1);
                        break;
                    case 2:
                        drawTile(graphics, px, py + 5, 2);
                        if(row == game.moveX && col == game.moveY) {
                            game.cursorScreenX = px; game.cursorScreenY = py;
                            drawTile(graphics, px, py, 4);
                        }

                        // The count is drawn centred at the tile's bottom edge.
                        // Values outside 1..6 draw nothing.
                        drawNumber(graphics, game.counts[row][col], px + 16, py + 15);
                        break;
                }
            }
        }
    }

    /**
     * The end-of-round view used in game state 8. A count of 9 or more marks a mine. A covered
     * mine is shown opened with the mine image, a raised mine stays raised, a raised tile without
     * a mine is not drawn at all, and open tiles look as in drawTiles. The blast is drawn last so
     * it covers the board.
     */
    private void drawMinedTiles(Graphics graphics, int[][] tiles, int originX, int originY) {
        for(int col = 0; col < tiles[0].length; col++) {
            for(int row = 0; row < tiles.length; row++) {
                int px = originX + (row - col) * 16;
                int py = originY + (row + col) * 8;
                switch(tiles[row][col]) {
                    case 0:
                        // A covered mine tile gets no cursor marker, even when the cursor is on
                        // it.
                        if(game.counts[row][col] >= 9) {
                            drawTile(graphics, px, py + 5, 2);
                            graphics.drawImage(mineImage, px + 6, py + 4, Graphics.TOP | Graphics.LEFT);
                        } else {
                            drawTile(graphics, px, py, 0);
                            if(row == game.moveX && col == game.moveY) {
                                game.cursorScreenX = px; game.cursorScreenY = py;
                                drawTile(graphics, px, py, 4);
                            }
                        }
                        break;
                    case 1:
                        if(game.counts[row][col] >= 9) {
                            if(row == game.moveX && col == game.moveY) {
                                game.cursorScreenX = px; game.cursorScreenY = py;
                                drawTile(graphics, px, py, 4);
                            }
                            drawTile(graphics, px, py - 9, 1);
                        }
                        break;
                    case 2:
                        drawTile(graphics, px, py + 5, 2);
                        if(row == game.moveX && col == game.moveY) {
                            game.cursorScreenX = px; game.cursorScreenY = py;
                            drawTile(graphics, px, py, 4);
                        }
                        drawNumber(graphics, game.counts[row][col], px + 16, py + 15);
                        break;
                }
            }
        }
        // The blast is centred on the hit tile: (hitX-hitY)*16+16 across and (hitX+hitY)*8+12
        // down. For example, a hit at (2, 1) is centred 32 px right and 36 px down from the
        // origin. Halving the timer shows each blast frame for two timer steps. From timer 14 on,
        // the blast frame is 7 or more and nothing is drawn.
        drawBlast(graphics, originX + (game.hitX - game.hitY) * 16 + 16, originY + (game.hitX + game.hitY) * 8 + 12, game.timer >> 1);
    }

    /**
     * Draws the panel, an outcome badge for outcomes 1 and 2 only, a two-digit count and a
     * three-digit score. Counts of 100 or more show only their last two digits, e.g. 123 shows as
     * 23.
     */
    private void drawHud(Graphics graphics, int outcome, int remaining, int score) {
        graphics.drawImage(panelBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        switch(outcome) {
            case 1:
            case 2:
                graphics.drawImage(panelImages[outcome], 58, 3, Graphics.TOP | Graphics.LEFT);
                break;
        }
        if(remaining >= 0) {
            // Ones digit at x 47, tens at x 40, e.g. 7 shows as 0 then 7.
            drawDigit(graphics, remaining % 10, 47, 5);
            drawDigit(graphics, remaining / 10 % 10, 40, 5);
        } else {
            // minus sign before the digits
            graphics.setColor(0);
            graphics.fillRect(33 + 7, 7, 6, 1);
            // For negative counts the digits shift 7 px right to make room for the bar. For
            // example, -3 draws a 6×1 bar at x 40 to 45, then 0 at x 47 and 3 at x 54.
            drawDigit(graphics, -remaining % 10, 47 + 7, 5);
            drawDigit(graphics, -remaining / 10 % 10, 40 + 7, 5);
        }
        if(score >= 0) {
            // The score shows score/25 as three digits, i.e. modulo 1000. For example, 3100 gives
            // 124: 4 at x 109, 2 at x 102 and 1 at x 95. A negative score draws no digits.
            drawDigit(graphics, score / 25 % 10, 109, 5);
            drawDigit(graphics, score / 250 % 10, 102, 5);
            drawDigit(graphics, score / 2500 % 10, 95, 5);
        }
    }

    /**
     * Unlike drawImageIfVisible, this neither culls nor checks for null, so digit must be 0 to 9
     * and its glyph must have loaded.
     */
    private void drawDigit(Graphics graphics, int digit, int drawX, int drawY) {
        graphics.drawImage(nosImages[digit], drawX, drawY, Graphics.TOP | Graphics.LEFT);
    }

    private void drawTile(Graphics graphics, int drawX, int drawY, int tileType) {
        // Culls with a fixed 33 px size instead of the image size. tileImages[tileType] must not
        // be null, since drawImage is called directly.
        if(drawX > -33 && drawX < screenWidth && drawY < screenHeight && drawY > -33) {
            graphics.drawImage(tileImages[tileType], drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawNumber(Graphics graphics, int digit, int drawX, int drawY) {
        switch(digit) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                graphics.drawImage(numberImages[digit - 1], drawX, drawY, Graphics.BOTTOM | Graphics.HCENTER);
                break;
        }
    }

    /**
     * Rows are 13 px apart from y 50. The highlighted row is drawn in menuTitle with the mine
     * image beside it, 5 px above its text point; the others are in menuSubtitle. For example, row
     * 2 puts the mine at y 71 and the text at y 76.
     */
    private void drawOptionMenu(Graphics graphics, String[] items) {
        drawMenuBackground(graphics);
        for(int i = 0; i < items.length; i++) {
            if(i == navigator.firstLine) {
                text.setFontImage(menuTitle, 1);
                graphics.drawImage(mineImage, 103, 45 + i * 13, Graphics.TOP | Graphics.LEFT);
            } else {
                text.setFontImage(menuSubtitle, 1);
            }
            text.drawText(graphics, items[i], screenWidth / 2, 50 + i * 13);
        }
    }

    /**
     * The outline is 101×6 at (14, 120), and the fill starts 1 px inside at x 15. A progress of
     * 100 exactly fills the inside; larger values run past the right edge.
     */
    private void drawLoadingBar(Graphics graphics, int progress) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The loading image can be null, either because it failed to load or because drawIntro has
        // already freed it. The bar is drawn either way.
        if(loadingImage != null) {
            graphics.drawImage(loadingImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        graphics.setColor(0, 0, 0);
        graphics.drawRect(14, 120, 100, 5);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(15, 121, progress, 4);
    }

    /**
     * The first paint releases the loading image and runs gc before decoding intro.png, and paints
     * nothing. From the next paint on, the intro image is drawn at the top-left.
     */
    private void drawIntro(Graphics graphics) {
        if(introImage != null) {
            graphics.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            loadingImage = null;
        	System.gc();
            introImage = loadImage("/intro.png");
        }
    }

    /**
     * On a miss it frees the intro, game-over and block images and the buildings, without calling
     * gc, and loads menubg.png. That call draws no background, but the callers still draw their
     * text. The map painters free menuBackground in turn, so the menu and map image sets replace
     * each other.
     */
    private void drawMenuBackground(Graphics graphics) {
        if(menuBackground != null) {
            graphics.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            introImage = null;
            gameOverImage = null;
            blockImage = null;            
            clearBuildings();
            menuBackground = loadImage("/menubg.png");
        }
    }

    /**
     * Every line is centred on the screen and drawn in the help font. The white rectangle frames
     * the three large score digits drawn below it.
     */
    private void drawWinScreen(Graphics graphics) {
        drawMenuBackground(graphics);
        text.setFontImage(helpImage, 2);
        text.drawText(graphics, "Well Done!", screenWidth / 2, 45);
        text.drawText(graphics, "You deactivated all", screenWidth / 2, 55);
        text.drawText(graphics, "the bombs and have", screenWidth / 2, 65);
        text.drawText(graphics, "saved the day!", screenWidth / 2, 75);
        text.drawText(graphics, "Total Score", screenWidth / 2, 90);
        graphics.setColor(16777215);
        graphics.drawRect(17, 105, 94, 40);
        // The total score again uses frames/25 as three digits. Digits are right-aligned
        // about 20 px apart.
        drawScoreDigit(graphics, game.frames / 25 % 10, 94, 111);
        drawScoreDigit(graphics, game.frames / 250 % 10, 74, 111);
        drawScoreDigit(graphics, game.frames / 2500 % 10, 53, 111);
    }

    /**
     * On a miss it frees the level, game-over and block images and loads /scoreNum/<digit>.png,
     * drawing nothing that call. A score that needs three different digits can take several paints
     * to appear in full. Digits are anchored at their top-right corner.
     */
    private void drawScoreDigit(Graphics graphics, int digit, int drawX, int drawY) {
        if(scoreImages[digit] == null) {
            for (int i = 0; i < 3; i++) {
                levelImages[i] = null;
            }
            gameOverImage = null;
            blockImage = null;
            scoreImages[digit] = loadImage((new StringBuffer()).append("/scoreNum/").append(digit).append(".png").toString());
        } else {
            graphics.drawImage(scoreImages[digit], drawX, drawY, Graphics.TOP | Graphics.RIGHT);
        }
    }

    private void drawBlast(Graphics graphics, int drawX, int drawY, int blastFrame) {
        switch(blastFrame) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // only one blast frame is kept in memory at a time
                if(blastImages[blastFrame] == null) {
                    for (int i = 0; i < 7; i++) {
                        blastImages[i] = null;
                    }
                    blastImages[blastFrame] = loadImage((new StringBuffer()).append("/blast/blast").append(blastFrame + 1).append(".png").toString());
                }
                if(blastImages[blastFrame] != null) {
                    // Each later frame is drawn 6 px higher, e.g. frame 3 is centred 18 px above
                    // the tile, so the blast appears to rise.
                    graphics.drawImage(blastImages[blastFrame], drawX, drawY - blastFrame * 6, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
        }
    }

    /**
     * Level images are stacked 30 px apart from y 50, centred at x 64, with the mine marker beside
     * the highlighted row. A null slot frees other images, runs gc and reloads all three from
     * /lv/. Because this happens inside the loop, rows after the one that triggered the reload are
     * already drawn in the same paint.
     */
    private void drawLevelSelect(Graphics graphics) {
        drawMenuBackground(graphics);
        for(int i = 0; i < 3; i++) {
            if(i == navigator.firstLine) {
                graphics.drawImage(mineImage, 103, 53 + i * 30, Graphics.TOP | Graphics.LEFT);
            }
            if(levelImages[i] != null) {
                graphics.drawImage(levelImages[i], 43 + 21, 50 + i * 30, Graphics.TOP | Graphics.HCENTER);
            } else {
                introImage = null;
                gameOverImage = null;
                for (int j = 0; j < 10; j++) {
                    scoreImages[j] = null;
                }
                blockImage = null;
                System.gc();
                for(int j = 0; j < 3; j++) {
                    levelImages[j] = loadImage((new StringBuffer()).append("/lv/").append(j).append(".png").toString());
                }
            }
        }
    }

    private void drawTopScores(Graphics graphics) {
        drawMenuBackground(graphics);
        text.setFontImage(helpImage, 2);
        for(int i = 0; i < 5; i++) {
            // A stored score of exactly 999 is shown as "xxx" instead of the number. Both menu
            // arrays must hold at least five entries.
            if(game.menu.scores[i] == 999) {
                text.drawText(graphics, "xxx", 100, 73 + i * 10);
            } else {
                text.drawText(graphics, String.valueOf(game.menu.scores[i]), 100, 73 + i * 10);
            }
        }
        // Names go in a left column at x 30 and scores in a right column at x 100, on the same
        // rows 10 px apart from y 73. The column headings and the title are drawn after the rows,
        // each in its own font.
        for(int i = 0; i < 5; i++) {
            text.drawText(graphics, game.menu.names[i], 30, 73 + i * 10);
        }
        text.setFontImage(menuSubtitle, 1);
        text.drawText(graphics, "Name", 30, 58);
        text.drawText(graphics, "Score", 100, 58);
        text.setFontImage(menuTitle, 1);
        text.drawText(graphics, "TOP 5", screenWidth / 2, 45);
    }

    /**
     * Loads the images used on every screen up front. Large per-screen images are loaded lazily by
     * the painters. Missing entries stay null: tile 3, cars 2 and 4, and panel 0.
     */
    GameRenderer() {
        // The animation starts at the beginning of its 32-frame cycle. Positions, scroll and
        // screenState keep their field defaults.
        frame = 0;

        bannerView = new BannerView();
        text = new TextRenderer();
        textPage = new TextPage();
        menuTitle = loadImage("/text/menu1.png");
        menuSubtitle = loadImage("/text/menu2.png");
        helpImage = loadImage("/text/help2.png");

        // These arrays are created empty and filled lazily by the screen painters that use them.
        levelImages = new Image[3];
        scoreImages = new Image[10];
        buildingImages = new Image[18];
        tileImages = new Image[5];

        for(int i = 0; i < 5; i++) {
            // Tile images are indexed by tile type: 0 covered, 1 raised, 2 open and 4 cursor.
            if (i != 3) tileImages[i] = loadImage((new StringBuffer()).append("/e/").append(i).append(".png").toString());
        }

        grassImage = loadImage("/block/grass.png");
        telboxImage = loadImage("/block/telbox.png");
        numberImages = new Image[6];
        for(int i = 0; i < 6; i++) {
            numberImages[i] = loadImage((new StringBuffer()).append("/num/").append(i + 1).append(".png").toString());
        }
        carImages = new Image[7];
        for(int i = 0; i < 7; i++) {
            if(i != 2 && i != 4) carImages[i] = loadImage((new StringBuffer()).append("/car/").append(i).append(".png").toString());
        }
        // All 17 people sprites are loaded. Sprites 0 to 2 form the animated cycle, and 13 and 16
        // are the two walker poses.
        peopleImages = new Image[17];
        for(int i = 0; i < 17; i++) {
            peopleImages[i] = loadImage((new StringBuffer()).append("/people/").append(i).append(".png").toString());
        }
        // Slot 0 stays empty because drawHud only draws a badge for outcomes 1 and 2.
        panelImages = new Image[3];
        panelImages[1] = loadImage("/panel/sm_lose.png");
        panelImages[2] = loadImage("/panel/sm_win.png");
        panelBackground = loadImage("/panel/panelbg.png");
        mineImage = loadImage("/mine.png");
        nosImages = new Image[10];
        for(int i = 0; i < 10; i++) {
            nosImages[i] = loadImage((new StringBuffer()).append("/nos/").append(i).append(".png").toString());
        }
        // Blast frames are not preloaded. drawBlast loads each one when the end-of-round animation
        // reaches it.
        blastImages = new Image[7];
        // Loaded last, so it is the image the loading screen shows. drawIntro releases it once the
        // intro starts.
        loadingImage = loadImage("/loading.png");
    }
}
