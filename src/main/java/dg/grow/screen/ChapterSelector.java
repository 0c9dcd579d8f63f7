/*
 * Runs the chapter and level picker: a horizontal strip of chapter tiles, a grid of level tiles
 * for the chosen chapter, a sliding header with a title, a back button and a progress bar. layout
 * must run after init and before the first update or draw, because it fills the position arrays
 * init allocates and sets every scroll target and speed. onTouch, openChapters, close and back
 * only change state, chapterScroll and drag flags. update then animates scrollY, chapterScrollY
 * and closeOffset toward that state's targets, and draw skips any layer parked at its hidden
 * position.
 */
package dg.grow.screen;

import android.view.MotionEvent;

import dg.grow.GameView;
import dg.grow.audio.Sounds;
import dg.grow.board.Board2;
import dg.grow.geom.MatrixUtils;
import dg.grow.geom.Rect;
import dg.grow.render.Colors;
import dg.grow.slider.ImageSlider;
import dg.grow.slider.Orientation;

public class ChapterSelector
{
    /**
     * Chooses which targets update animates toward and how touches are read; moved by onTouch,
     * openChapters, close and back.
     */
    public SelectorState state = SelectorState.CLOSED;

    //level select
    private int[] levelX, levelY;
    /**
     * Grid size used only by layout: columnCount tiles per row, and rowCount rows when fitting the
     * grid to the screen bottom.
     */
    private int rowCount = 3, columnCount = 5;
    private Rect levelBounds = new Rect(0, 0, 100, 100);
    private float[] fadeColor = new float[] { 1.f, 1.f, 1.f, 0.78f };
    private float levelTextSize = 20;
    private float[] levelLabelOffset = new float[] { 19, 17 };
    private float[] chapterLabelOffset = new float[] { 19, 17 };
    private float levelOriginX = 0;
    private float scrollY = 0;

    //chapter select
    private int[] chapterX, chapterY;
    private Rect chapterBounds = new Rect(0, 0, 200, 200);
    /**
     * Vertical position of the chapter strip, animated by update between chapterScrollMin,
     * chapterScrollTarget and chapterScrollMax.
     */
    float chapterScrollY = 0;
    private float[] matrix = new float[16];
    private float[] chapterLabelPosition = new float[] { 15, 15 };
    private float chapterTextSize = 40;
    private float[] chapterLabelSize = new float[2];
    private float countTextSize = 40;
    private float[] chapterCountOffset = new float[2];
    /**
     * Bounds for chapterScroll; layout makes minChapterScroll negative and maxChapterScroll stays
     * 0, so the strip can only be dragged left from its start.
     */
    private int minChapterScroll = 0, maxChapterScroll = 0;
    private int chapterScroll = 0;
    private float lastTouchX;
    /**
     * Pixel distance one move event must cover before a horizontal drag begins.
     */
    private float dragThreshold = 4;
    private float dragDelta = 0;
    private boolean dragging = false;

    /**
     * Raised by back when it leaves chapter select; nothing in this class clears it.
     */
    public boolean requestClose = false;

    private ImageSlider backButton;

    //scrolling
    private float scrollSpeed = 0;
    /**
     * levelScrollMin is the grid's on-screen top, and levelScrollTarget is one screen height above
     * it, where the grid is hidden.
     */
    private float levelScrollMin = 0;
    private float chapterScrollTarget = 0;
    private float levelScrollTarget = 0;
    private float chapterScrollMax = 0;
    private float chapterScrollMin = 0;

    //close animation
    private float closeOffset = 0;
    private float closeLabelOffset = 0;
    /**
     * Header offset when fully retracted, -64 * screenScale; draw skips the header and progress
     * bar at this value.
     */
    private float closedOffset = 0;
    private float closeSpeed = 0;

    //level title
    private float titleTextSize = 50;
    private String chaptersTitle = "Chapters", levelTitle = "";
    private float[] titlePosition = new float[2];

    //locked chapter message
    private float messagePosX = 0;
    private float messagePosY = 0;
    private float messageTextSize = 30;
    private float[] messagePosition = new float[2];
    private String lockedMessage = "Unlock this chapter by finishing \n the levels in the previous chapter.";
    private float lockedMessageWidth = 0;
    private String levelCountLabel;

    //level star rating
    private int currentLevelState = 0;

    //progress bar
    private float progressBarX = 0;
    private float progressBarWidth = 10;
    /**
     * Horizontal position of the progress bar, recomputed each update from chapterScroll.
     */
    private float progress = 0;
    private float progressBarHeight = 64;
    private float maxProgress = 0;
    private float[] progressBarColor = new float[] { 0, 0.658f, 1, 1 };

    //--------------------------------------------------------------------------
    public void init()
    {
        // Levels are indexed by Board2.columns and chapters by Board2.rows, so these arrays must
        // be rebuilt if those counts change.
        this.levelX = new int[Board2.columns];
        this.levelY = new int[Board2.columns];

        this.chapterX = new int[Board2.rows];
        this.chapterY = new int[Board2.rows];

        this.backButton = new ImageSlider(13, 14);
        this.backButton.setOrientation(Orientation.VERTICAL);
    }

    //--------------------------------------------------------------------------
    public void update(float delta)
    {
        if(this.state == SelectorState.LEVEL_SELECT)
        {
            // Entering level select slides the grid down from levelScrollTarget to levelScrollMin,
            // clamping so it stops exactly on the target.
            if(this.scrollY != this.levelScrollMin)
            {
                this.scrollY += this.scrollSpeed * delta;

                if(this.scrollY > this.levelScrollMin)
                {
                    this.scrollY = this.levelScrollMin;
                }
            }

            // The chapter strip meanwhile slides down to chapterScrollMax, one screen height below
            // its resting place, which hides it.
            if(this.chapterScrollY != this.chapterScrollMax)
            {
                this.chapterScrollY += this.scrollSpeed * delta;

                if(this.chapterScrollY > this.chapterScrollMax)
                {
                    this.chapterScrollY = this.chapterScrollMax;
                }
            }

            // closeOffset climbs from closedOffset toward 0 to lower the header; the same code
            // runs in chapter select.
            if(this.closeOffset != 0)
            {
                this.closeOffset += this.closeSpeed * delta;
                if(this.closeOffset > 0)
                {
                    this.closeOffset = 0;
                }
            }
        }
        else if(this.state == SelectorState.CHAPTER_SELECT)
        {
            // In chapter select the grid slides back up to its hidden position.
            if(this.scrollY != this.levelScrollTarget)
            {
                this.scrollY -= this.scrollSpeed * delta;

                if(this.scrollY < this.levelScrollTarget)
                {
                    this.scrollY = this.levelScrollTarget;
                }
            }

            // The strip may come from above (after close) or from below (back from levels), so it
            // moves toward chapterScrollTarget in either direction.
            if(this.chapterScrollY != this.chapterScrollTarget)
            {
                if(this.chapterScrollY < this.chapterScrollTarget)
                {
                    this.chapterScrollY += this.scrollSpeed * delta;
                    if(this.chapterScrollY > this.chapterScrollTarget)
                    {
                        this.chapterScrollY = this.chapterScrollTarget;
                    }
                }
                else
                {
                    this.chapterScrollY -= this.scrollSpeed * delta;
                    if(this.chapterScrollY < this.chapterScrollTarget)
                    {
                        this.chapterScrollY = this.chapterScrollTarget;
                    }
                }
            }

            if(this.closeOffset != 0)
            {
                this.closeOffset += this.closeSpeed * delta;
                if(this.closeOffset > 0)
                {
                    this.closeOffset = 0;
                }
            }
        }
        else if(state == SelectorState.CLOSED)
        {
            // Closing lifts the strip to chapterScrollMin, one screen height above its resting
            // place, and the grid to its hidden position.
            if(this.chapterScrollY != this.chapterScrollMin)
            {
                this.chapterScrollY -= this.scrollSpeed * delta;

                if(this.chapterScrollY < this.chapterScrollMin)
                {
                    this.chapterScrollY = this.chapterScrollMin;
                }
            }
            if(this.scrollY != this.levelScrollTarget)
            {
                this.scrollY -= this.scrollSpeed * delta;

                if(this.scrollY < this.levelScrollTarget)
                {
                    this.scrollY = this.levelScrollTarget;
                }
            }

            if(this.closeOffset != this.closedOffset)
            {
                this.closeOffset -= this.closeSpeed * delta;
                if(this.closeOffset < this.closedOffset)
                {
                    this.closeOffset = this.closedOffset;
                }
            }
        }

        this.backButton.animate(delta);

        // Reading the click consumes it, so one tap on the back button calls back once.
        if(this.backButton.consumeClick())
        {
            this.back();
        }

        // Float cast avoids integer division. chapterScroll runs from 0 to minChapterScroll, so
        // the ratio runs 0 to 1: at scale 1 with 5 chapters, minChapterScroll is -440, and
        // chapterScroll -220 gives progress = 0.5 * maxProgress.
        this.progress = (float)this.chapterScroll / this.minChapterScroll * this.maxProgress;
    }

    //--------------------------------------------------------------------------
    public void draw(GameView game)
    {
        // The grid is drawn only when it is not parked at its hidden position.
        if(this.scrollY != this.levelScrollTarget)
        {
            for(int col = 0; col < Board2.columns; col++)
            {
                currentLevelState = Board2.scores[Board2.row][col];
                // Blocked levels get sprite 0. Otherwise the score picks the sprite, with separate
                // sprite sets for marked and unmarked levels; a score outside 0 to 3 draws no
                // tile.
                if(Board2.blocked[Board2.row][col])
                {
                    game.world.drawSprite(0, game.world.viewMatrix, this.levelOriginX + this.levelX[col], this.scrollY + this.levelY[col], 0, 1, null);
                }
                else if(Board2.marked[Board2.row][col])
                {
                    if(currentLevelState == 0)
                    {
                        game.world.drawSprite(27, game.world.viewMatrix, this.levelOriginX + this.levelX[col], this.scrollY + this.levelY[col], 0, 1, null);
                    }
                    else if(currentLevelState == 1)
                    {
                        game.world.drawSprite(25, game.world.viewMatrix, this.levelOriginX + this.levelX[col], this.scrollY + this.levelY[col], 0, 1, null);
                    }
                    else if(currentLevelState == 2)
                    {
                        game.world.drawSprite(23, game.world.viewMatrix, this.levelOriginX + this.levelX[col], this.scrollY + this.levelY[col], 0, 1, null);
                    }
                    else if(currentLevelState == 3)
                    {
                        game.world.drawSprite(2, game.world.viewMatrix, this.levelOriginX + this.levelX[col], this.scrollY + this.levelY[col], 0, 1, null);
                    }
                }
                else
                {
                    if (currentLevelState == 0)
                    {
                        game.world.drawSprite(26, game.world.viewMatrix, this.levelOriginX + this.levelX[col], this.scrollY + this.levelY[col], 0, 1, null);
                    }
                    else if (currentLevelState == 1)
                    {
                        game.world.drawSprite(24, game.world.viewMatrix, this.levelOriginX + this.levelX[col], this.scrollY + this.levelY[col], 0, 1, null);
                    }
                    else if (currentLevelState == 2)
                    {
                        game.world.drawSprite(22, game.world.viewMatrix, this.levelOriginX + this.levelX[col], this.scrollY + this.levelY[col], 0, 1, null);
                    }
                    else if (currentLevelState == 3)
                    {
                        game.world.drawSprite(1, game.world.viewMatrix, this.levelOriginX + this.levelX[col], this.scrollY + this.levelY[col], 0, 1, null);
                    }
                }
            }

            game.world.setColor(fadeColor);
            for(int col = 0; col < Board2.columns; col++)
            {
                // Labels 1 to 9 use levelLabelOffset and two-digit labels use chapterLabelOffset.
                if(col < 9)
                    game.world.drawText("" + (col + 1), this.levelOriginX + this.levelX[col] + levelLabelOffset[0], this.scrollY + this.levelY[col] + levelLabelOffset[1], 0, this.levelTextSize);
                else
                    game.world.drawText("" + (col + 1), this.levelOriginX + this.levelX[col] + chapterLabelOffset[0], this.scrollY + this.levelY[col] + chapterLabelOffset[1], 0, this.levelTextSize);
            }
        }

        // The strip is skipped while parked at either hidden end, chapterScrollMax or
        // chapterScrollMin.
        if(this.chapterScrollY != this.chapterScrollMax && this.chapterScrollY != this.chapterScrollMin)
        {
            // Horizontal drag is applied through this matrix instead of chapterX; onTouch adds the
            // same chapterScroll when hit-testing, so both must stay in step.
            MatrixUtils.translateFrom(matrix, game.world.viewMatrix, this.chapterScroll, 0);
            for(int row = 0; row < Board2.rows; row++)
            {
                game.world.drawSprite(6, matrix, chapterX[row], this.chapterScrollY + chapterY[row], 0, 1, null);
                // Each chapter has its own sprite, numbered 17 plus the row.
                game.world.drawSprite(row + 17, matrix, chapterX[row] + chapterCountOffset[0], this.chapterScrollY + chapterY[row] + chapterCountOffset[1], 0, 1, null);

                game.world.drawText("" + (row + 1), matrix, chapterX[row] + this.chapterLabelPosition[0], this.chapterScrollY + chapterY[row] + chapterLabelPosition[1], 0, this.chapterTextSize);

                levelCountLabel = Board2.markCounts[row] + "/" + Board2.columns;
                // lockedMessageWidth and chapterLabelSize[0] are reused here as scratch for the
                // count text's width and x offset.
                lockedMessageWidth = game.world.measureText(levelCountLabel, countTextSize);
                //right-align the count inside the chapter tile
                chapterLabelSize[0] = 180 * GameView.screenScale - lockedMessageWidth;
                game.world.drawText(levelCountLabel, matrix, chapterX[row] + chapterLabelSize[0], this.chapterScrollY + chapterY[row] + chapterLabelSize[1], 0, countTextSize);
            }
        }

        // The header is drawn at closeOffset, so it slides with the close animation. In every
        // state except level select, including while closing, it shows the chapters title.
        if(this.closeOffset != this.closedOffset)
        {
            game.world.setColor(Colors.WHITE);
            game.world.drawSprite(16, game.world.viewMatrix, 0, this.closeOffset, 0, 1, null);
            game.world.drawSprite(15, game.world.viewMatrix, 0, this.closeOffset + this.closeLabelOffset, 0, 1, null);

            if(state == SelectorState.LEVEL_SELECT)
            {
                game.world.drawText(this.levelTitle, game.world.viewMatrix, titlePosition[0], this.closeOffset + titlePosition[1], 0, this.titleTextSize);
            }
            else
            {
                game.world.drawText(this.chaptersTitle, game.world.viewMatrix, titlePosition[0], this.closeOffset + titlePosition[1], 0, this.titleTextSize);
            }
        }

        game.world.setColor(Colors.WHITE);

        this.backButton.draw(game);

        // A chapter that is not active gets a dark band across the screen and the locked message
        // over its level grid.
        if(this.state == SelectorState.LEVEL_SELECT && !Board2.isRowActive(Board2.row))
        {
            game.world.drawRect(game.world.viewMatrix, 0, messagePosX, GameView.screenWidth, messagePosY, Colors.HALF_BLACK);
            game.world.setColor(Colors.WHITE);
            game.world.drawText(this.lockedMessage, this.messagePosition[0], this.messagePosition[1], 0, this.messageTextSize);
        }

        // The progress bar rides under the header and is hidden in level select.
        if(this.closeOffset != this.closedOffset && this.state != SelectorState.LEVEL_SELECT)
        {
            game.world.drawRect(game.world.viewMatrix, this.progress, this.closeOffset + this.progressBarHeight, this.progressBarX, this.progressBarWidth, this.progressBarColor);
        }
    }

    //--------------------------------------------------------------------------
    public void layout(GameView game, int width, int height)
    {
        this.levelBounds.width = 100 * GameView.screenScale;
        this.levelBounds.height = 100 * GameView.screenScale;

        this.chapterBounds.width = 200 * GameView.screenScale;
        this.chapterBounds.height = 200 * GameView.screenScale;

        int w = (int)(100 * GameView.screenScale);
        int pad = (int)(20 * GameView.screenScale);
        // Centres one row of tiles. At scale 1 with width 1080, the row is 5 * 100 + 4 * 20 = 580
        // wide, so levelOriginX = 540 - 290 = 250 (integer arithmetic).
        this.levelOriginX = width / 2 - ((this.columnCount * w + pad * (this.columnCount -1)) / 2);

        // Puts the grid's top so that rowCount rows of tile plus padding end at the bottom edge:
        // with height 720 at scale 1, 720 - 3 * 120 = 360.
        this.levelScrollMin = height - ((this.rowCount * w) + (this.rowCount * pad));
        int r = 0;
        int c = 0;

        // Tiles are laid out row by row, wrapping to a new row after columnCount tiles.
        for(int i = 0; i < Board2.columns; i++)
        {
            this.levelX[i] = (c * w) + (c * pad);
            this.levelY[i] = (r * w) + (r * pad);

            c++;
            if(c == this.columnCount)
            {
                r++;
                c = 0;
            }
        }

        // From here w and pad describe chapter tiles, and the progress bar maths below uses these
        // values.
        w = (int)(200 * GameView.screenScale);
        pad = (int)(20 * GameView.screenScale);

        // Centres a chapter tile vertically in the space below a 61 * screenScale band: top = 61s
        // + (height - 61s - w) / 2.
        this.chapterScrollTarget = ((height - w) + 61 * GameView.screenScale) / 2;

        for(int i = 0; i < Board2.rows; i++)
        {
            // First tile sits pad from the left, then every w + pad: 20, 240, 460 at scale 1.
            this.chapterX[i] = (i * w) + ((i + 1) * pad);
            this.chapterY[i] = 0;
        }

        this.chapterCountOffset[0] = 50 * GameView.screenScale;
        this.chapterCountOffset[1] = 80 * GameView.screenScale;

        // Reduces to chapterX[2] - chapterX[rows - 1], so it needs at least three chapters. With 5
        // chapters at scale 1 it is 460 - 900 = -440, letting the last tile scroll to where the
        // third one starts.
        this.minChapterScroll = chapterX[0] - chapterX[Board2.rows - 1] - (chapterX[0] - chapterX[2]);

        this.backButton.setPosition(new Rect(20 * GameView.screenScale, 5 * GameView.screenScale, 100 * GameView.screenScale, 50 * GameView.screenScale));
        this.backButton.setLimit(0 - 70 * GameView.screenScale);
        this.backButton.setDuration(0.4f);

        // Matches close(): while closed, the back button is kept pressed.
        if(this.state == SelectorState.CLOSED)
        {
            this.backButton.press();
        }

        // A full screen height of travel takes 0.25 of delta's units.
        this.scrollSpeed = height / 0.25f;
        this.levelScrollTarget = this.levelScrollMin - height;
        this.chapterScrollMin = this.chapterScrollTarget - height;
        this.chapterScrollMax = this.chapterScrollTarget + height;
        // Both layers restart at their hidden positions, and update then slides them in for the
        // current state.
        this.scrollY = this.levelScrollTarget;
        this.chapterScrollY = this.chapterScrollMin;

        this.levelLabelOffset[0] = 22 * GameView.screenScale;
        this.levelLabelOffset[1] = 15 * GameView.screenScale;

        this.chapterLabelOffset[0] = 19 * GameView.screenScale;
        this.chapterLabelOffset[1] = 15 * GameView.screenScale;

        this.chapterLabelPosition[0] = 15 * GameView.screenScale;
        this.chapterLabelPosition[1] = 15 * GameView.screenScale;

        this.chapterLabelSize[1] = 25 * GameView.screenScale;
        this.closeLabelOffset = 61 * GameView.screenScale;
        this.closedOffset = -64 * GameView.screenScale;
        // The header covers its 64 * screenScale travel in 0.4 of delta's units.
        this.closeSpeed = Math.abs(this.closedOffset) / 0.4f;

        this.titlePosition[0] = 300 * GameView.screenScale;
        this.titlePosition[1] = 5 * GameView.screenScale;

        this.messagePosX = height * 0.25f;
        this.messagePosY = height * 0.5f;
        this.messagePosition[0] = width / 2 - (game.world.measureText(this.lockedMessage, this.messageTextSize) * 0.24f);
        // At scale 1 with text size 30, the lift is 30 / 72 * 60 = 25 above the vertical centre.
        this.messagePosition[1] = height / 2 - ((this.messageTextSize / 72 * GameView.screenScale) * 60);

        // Visible width as a share of the strip's full width, times the screen width: 1080 / (220
        // * 5) * 1080 ≈ 1060 at scale 1 with 5 chapters.
        this.progressBarX = (GameView.screenWidth / ((float)(w + pad) * Board2.rows)) * GameView.screenWidth;
        this.progressBarWidth = 10 * GameView.screenScale;
        // Keeps progressBarX + maxProgress equal to the screen width.
        this.maxProgress = GameView.screenWidth - this.progressBarX;
        this.progressBarHeight = 64 * GameView.screenScale;
    }

    //--------------------------------------------------------------------------
    public void onTouch(GameView game, MotionEvent event)
    {
        int action, index;
        float x, y;
        action = event.getAction() & MotionEvent.ACTION_MASK;
        // Extracts which pointer this event is about, so multi-touch up events read that pointer's
        // coordinates.
        index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        x = event.getX(index);
        y = event.getY(index);

        // Zero counts as no previous touch, so the first move gives a delta of 0 instead of a jump
        // from the screen edge.
        if(this.lastTouchX == 0)
        {
            this.lastTouchX = x;
        }

        switch(action)
        {
            // A cancelled gesture ends a drag but selects nothing.
            case MotionEvent.ACTION_CANCEL:
            {
                this.dragging = false;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            {
                if(this.state == SelectorState.LEVEL_SELECT)
                {
                    for(int i = 0; i < Board2.columns; i++)
                    {

                        // Only left and top are moved per tile; width and height were set in
                        // layout.
                        this.levelBounds.left = this.levelOriginX + this.levelX[i];
                        this.levelBounds.top = this.scrollY + this.levelY[i];

                        if(this.levelBounds.contains((int)x, (int) y))
                        {
                            // Board2.col is written before the open check, so a tap on a closed
                            // level still changes the selected column.
                            Board2.col = i;

                            if(Board2.isOpen())
                            {
                                Sounds.clickSounds.play(0);

                                game.setLevel(Board2.labels[Board2.row][Board2.col], i + 1);
                                // Stops at the first open level hit so setLevel runs once per tap.
                                break;
                            }
                        }
                    }
                }
                else if(this.state == SelectorState.CHAPTER_SELECT)
                {
                    // A release that ends a drag selects nothing; only a release with no drag
                    // counts as a tap on a chapter.
                    if(this.dragging)
                    {
                        this.dragging = false;
                    }
                    else
                    {
                        //check for chapter select
                        for (int i = 0; i < Board2.rows; i++) {

                            // Adds chapterScroll to match the translated matrix used in draw.
                            this.chapterBounds.left = this.chapterX[i] + this.chapterScroll;
                            this.chapterBounds.top = this.chapterScrollY + this.chapterY[i];

                            if (this.chapterBounds.contains((int) x, (int) y)) {
                                Sounds.clickSounds.play(0);

                                Board2.row = i;
                                // Selecting a chapter switches to level select, which update then
                                // animates.
                                this.state = SelectorState.LEVEL_SELECT;
                                this.levelTitle = "Chapter " + (i + 1);
                            }
                        }
                    }
                }

                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                if(this.state == SelectorState.CHAPTER_SELECT)
                {
                    // dragThreshold is compared with this single step's movement, not with the
                    // total distance since touch down.
                    this.dragDelta = x - this.lastTouchX;
                    if(this.dragging)
                    {
                        // chapterScroll is an int, so compound assignment truncates the fractional
                        // part of each delta.
                        this.chapterScroll += this.dragDelta;
                    }
                    else if(Math.abs(this.dragDelta) >= this.dragThreshold)
                    {
                        this.chapterScroll += this.dragDelta;
                        this.dragging = true;
                    }

                    // Clamp keeps chapterScroll in [minChapterScroll, 0], so the strip cannot move
                    // right of its start or past its last tile.
                    if(this.chapterScroll < minChapterScroll)
                    {
                        this.chapterScroll = minChapterScroll;
                    }

                    if(this.chapterScroll > maxChapterScroll)
                    {
                        this.chapterScroll = maxChapterScroll;
                    }
                }

                break;
            }
        }

        // The back button sees every event, whatever the state.
        this.backButton.onTouch(event);

        this.lastTouchX = x;
    }

    //--------------------------------------------------------------------------
    public void openChapters()
    {
        // Releasing the button brings it back on screen; close presses it again.
        this.backButton.release();
        this.state = SelectorState.CHAPTER_SELECT;
    }

    //--------------------------------------------------------------------------
    public void close()
    {
        this.state = SelectorState.CLOSED;
        this.backButton.press();
    }

    //--------------------------------------------------------------------------
    public void back()
    {
        // Levels step back to chapters. From chapter select, or when already closed, back raises
        // requestClose and closes.
        if(this.state == SelectorState.LEVEL_SELECT)
        {
            this.state = SelectorState.CHAPTER_SELECT;
        }
        else
        {
            this.requestClose = true;
            close();
        }
    }
}
