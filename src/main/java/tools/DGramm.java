package tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

/**
 * <strong>This is a small, simple graphicator for comfordable displaying of data represented
 * by n-dimensional data depending on x (time, ...). This class is emphasized to provide
 * simple standard features, thus
 * it serves for the special needs of this project and is not indicated for being a complex
 * and fully featured graphicator. No external dependencies. It can display several graphs
 * at once, each using a different color.
 * </strong>
 */
public class DGramm extends JPanel {
    public static final long serialVersionUID =  1;

    /** graph-colors for the first nine graphs. */
    private static final Color[] graphColors = new Color[] {
        Color.LIGHT_GRAY, Color.GREEN, Color.BLUE, Color.PINK, Color.CYAN,
        Color.GRAY, Color.MAGENTA, Color.YELLOW, Color.WHITE
    };

    private Image img = null;
    private Graphics2D gr = null;

    // details
    /** Values of graphs to be displayed.
     * First index is the graphNr, the ArrayList<Double> are the values.
     * Each graph may or may not have the same number of values.
     * [i][j] is the j-th value for the i-th graph. */
    private ArrayList<ArrayList<Double>> values = null;

    /** the graphColor matching the graphs (<=.graphColors.length) */
    private ArrayList<Color> graphColor = null;

    /** the graphBorder color matching the graphs */
    private ArrayList<Color> graphBorder = null;

    /** are polygons below graphs needed? */
    private ArrayList<Boolean> graphFilled = null;

    /** the maximum displayable number of values per graph */
    private int maxValues = 0;

    /** x-axis grid settings, current grid x sequence position. */
    private int gridX = 0;

    /** y-axis grid settings, current grid y sequence position. */
    private int gridY = 0;

    /** current position of left x value. */
    private int loc = 0;

    /** the timer. */
    private Timer tim = null;

    // configuration
    /** The color of the grid lines. */
    private Color gridColor = null;

    /** The background color. */
    private Color bgColor = null;

    /** The text color. */
    private Color textColor = null;

    /**
     * The text left upper corner x- and y-Coordinates.
     */
    private int textX = 0, textY = 0;

    /** which graph's value should be displayed at text position? */
    private int graphNrForTextDisplay = 0;

    /** The horizontal distance in pixels between two values, for every graph. */
    private ArrayList<Float> xfactor = null;

    /** switches. */
    private boolean useGrid = false, showText = false;

    /** The text displayed before the value to show. */
    private String preText = null;

    /** The text displayed after the value to show. */
    private String postText = null;

    /** The height/width of the graphicator, taken from the panel size. */
    private int width = 0, height = 0;

    /** set to true from tryInit() on success */
    private boolean loaded = false;

    // methods
    /**
     * Creates a new DGramm with graphCount graphs.
     * @param graphCount the number of graphs to display in this grafic.
     * @param maxValues the maximum value of displayed values before cut off.
     */
    public DGramm(final int graphCount, final int maxValues) {
        super.repaint();
        if (maxValues < 1) throw new IllegalArgumentException("maxValues must not be smaller than 1");
        this.maxValues = maxValues;
        this.init(graphCount);
    }

    /**
     * initializes graphs and configuration, automatically called by regular constructors.
     * @param graphCount the number of graphs to display in this grafic.
     */
    private void init(final int graphCount) {
        // These five lists are parallel and indexed by graph number. addGraph and removeGraph
        // change all of them together, so they keep the same length.
        this.values = new ArrayList<ArrayList<Double>>();
        this.graphColor = new ArrayList<Color>();
        this.graphBorder = new ArrayList<Color>();
        this.graphFilled = new ArrayList<Boolean>();
        this.xfactor = new ArrayList<Float>();
        for (int i = 0; i < graphCount; i++) {
            this.values.add(new ArrayList<Double>());
            // Graphs past the ninth get DARK_GRAY as fill color.
            if (i < DGramm.graphColors.length) this.graphColor.add(DGramm.graphColors[i]);
            else this.graphColor.add(Color.DARK_GRAY);
            this.graphBorder.add(Color.GRAY);
            this.graphFilled.add(false);
            this.xfactor.add(1f);
        }

        if (this.maxValues == 0) this.maxValues = 50;

        // configuration
        this.gridColor = Color.GREEN;
        this.bgColor = Color.BLACK;
        this.textColor = Color.GRAY;
        this.preText = "";
        this.postText = "";
        this.textX = this.getWidth() - 50;
        this.textY = 5;
    }

    /**
     * Tries to initialize the graphics of this component. fails if width or height
     * are unassigned yet.
     * @returns true, if component has been initialized
     */
    private boolean tryInit() {
        // Before layout the panel has zero size; paint then falls back to the plain panel. This
        // runs on every paint, so each paint creates a new off-screen image of the current size.
        if (super.getWidth() == 0 || super.getHeight() == 0) return false;
        this.img = super.createImage(super.getWidth(), super.getHeight());
        if (this.gr != null) this.gr.dispose();

        // createImage returns null while the component is not displayable.
        if ( this.img != null) {
            this.gr = (Graphics2D)this.img.getGraphics();
            this.width = super.getSize().width;
            this.height = super.getSize().height;

            this.gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            if (this.maxValues == 0) this.maxValues = super.getSize().width;
            this.loaded = true;
        }
        return this.loaded;
    }

    /**
     * Returns all values of graph. Change data only with careful thinking in mind.
     * the general order is from old to young.
     * @param graphNr the graph to modified/read from.
     * @return the ArrayList object
     */
    public ArrayList<Double> getValues(final int graphNr) {
        this.checkGraphCount(graphNr);
        // The live list is returned, not a copy, so changes to it show up on the next paint.
        return this.values.get(graphNr);
    }

    /**
     * Use this method to replace the values of one of the graphs.
     * @param graphNr graph to be changed.
     * @param values new values for graph.
     */
    public void putValues(final int graphNr, final ArrayList<Double> values) {
        this.checkGraphCount(graphNr);
        // Removing and re-inserting at the same index keeps the other graphs' numbers. The given
        // list itself is stored, not a copy.
        this.values.remove(graphNr);
        this.values.add(graphNr, values);
        this.repaint();
    }

    /**
     * Builds a String from the aktual value and preText and postText
     * @param graphNr
     * @return
     */
    private String getAktText(final int graphNr) {
        this.checkGraphCount(graphNr);
        // Shows the value at index loc; a graph without a value there makes get throw
        // IndexOutOfBoundsException.
        String r =Double.toString(this.values.get(graphNr).get(this.loc));
        if (this.preText.length() > 0) r = this.preText + r;
        if (this.postText.length() > 0) r += this.postText;
        return r;
    }

    /**
     * draws the grid.
     */
    private void paintGrid() {
        this.gr.setColor(this.gridColor);
        // gridX and gridY must be positive before the grid is enabled, because a modulo by zero
        // throws ArithmeticException and paint does not catch it around the grid. Starting at loc
        // % gridX shifts the vertical lines along with the left x position.
        for (int i = this.loc % this.gridX; i < super.getWidth(); i += this.gridX) {
            this.gr.drawLine(i, 0, i, super.getHeight());
        }
        for (int i = (int) this.getMax() % this.gridY; i < super.getHeight(); i += this.gridY) {
            this.gr.drawLine(0, i, super.getWidth(), i);
        }
    }

    /**
     * determines the biggest value from all graphs.
     * @return the biggest value from all graphs.
     */
    private double getMax() {
        // Throws DGrammNoSuchGraphException when there are no graphs; paint then shows the plain
        // panel.
        this.checkGraphCount(0);
        double r = this.getMax(0);
        for (int i = 1; i < this.values.size(); i++)
            r = Math.max(r, this.getMax(i));
        return r;
    }

    /**
     * determines the biggest value of a graph.
     * @param graphNr the graph to determine the biggest value from.
     * @return the biggest value from graph.
     */
    private double getMax(final int graphNr) {
        this.checkGraphCount(graphNr);
        // An empty graph counts as 0 in the overall maximum.
        if (this.values.get(graphNr).size() == 0) return 0;
        double r = this.values.get(graphNr).get(0);
        for (int i = 1; i < this.values.get(graphNr).size(); i++) {
            r = Math.max(r, this.values.get(graphNr).get(i));
        }
        return r;
    }

    /**
     * determines the lower bound of the display for all graphs.
     * @return always 0.
     */
    private double getMin() {
        this.checkGraphCount(0);
        double r = this.getMin(0);
        for (int i = 1; i < this.values.size(); i++)
            r = Math.min(r, this.getMax(i));
        return 0;
    }

    /**
     * determines the smallest value of a graph.
     * @param graphNr the graph to determine the smallest value from.
     * @return the smallest value from graph.
     */
    private double getMin(final int graphNr) {
        this.checkGraphCount(graphNr);
        if (this.values.get(graphNr).size() == 0) return 0;
        double r = this.values.get(graphNr).get(0);
        for (int i = 1; i < this.values.get(graphNr).size(); i++) {
            r = Math.min(r, this.values.get(graphNr).get(i));
        }
        return r;
    }

    /**
     * Checks if graphNr exist in this panel.
     * @param graphNr Number of graph to be checked.
     * @throws DGrammNoSuchGraphException if graphNr does not exist.
     */
    private void checkGraphCount(final int graphNr) throws DGrammNoSuchGraphException {
        // Only the upper bound is checked. A negative number passes here and fails later in
        // ArrayList.get with IndexOutOfBoundsException.
        if (graphNr >= this.values.size())
            throw new DGrammNoSuchGraphException(graphNr);
    }

    /**
     * adds values to the graphic.
     * @param values - array with values (count= values count of graphics).
     */
    public void addValues(final double[] values) {
        // Exactly one value per graph is required; each call adds one value to every graph.
        if (values.length != this.values.size())
            throw new ArrayIndexOutOfBoundsException("values-count doesn't match graph count");

        for (int i = 0; i < this.values.size(); i++) {
            this.values.get(i).add(values[i]);
            // The oldest values beyond what fits are cut; before the first paint the width is not
            // known yet, and all values are kept.
            while (this.width > 0 && this.values.get(i).size() >
                    ((int)Math.floor((float) this.width / this.xfactor.get(i))))
                this.values.get(i).remove(0);
        }
    }

    /**
     * adds one value to this component.
     * @param value - the value to add.
     * @param graphNr - the graph to add the value to.
     */
    public void addValue(final double value, final int graphNr) {
        this.checkGraphCount(graphNr);
        final double[] d = new double[this.values.size()];
        for (int i = 0; i < d.length; i++)
            d[i] = 0;
        // The other graphs get 0, so all graphs grow together and stay aligned by index.
        d[graphNr] = value;
        this.addValues(d);
    }

    /**
     * Define which graph's value should be displayed at set position as text.
     * @param graphNr the graph to display the value from.
     */
    public void setGraphForTextDisplay(final int graphNr) {
        this.checkGraphCount(graphNr);
        this.graphNrForTextDisplay = graphNr;
    }

    /**
     * sets the color for drawn texts.
     * @param textColor
     */
    public void setTextColor(final Color textColor) {
        this.textColor = textColor;
    }

    /**
     * resets all graphs.
     */
    public void resetGraphs() {
        for (int i = 0; i < this.values.size(); i++)
            this.values.set(i, new ArrayList<Double>());
    }

    /**
     * resets a graph.
     * @param graphNr the graph to reset.
     */
    public void resetGraph(final int graphNr) {
        this.checkGraphCount(graphNr);
        this.values.set(graphNr, new ArrayList<Double>());
    }

    /**
     * changes an xfactor.
     * @param value the new xfactor, has to be greater than 0.
     * @param graphNr
     */
    public void setXFactor(final float value, final int graphNr) {
        // The xfactor divides the width when fitting values, so it must be positive.
        if (value <= 0) throw new IllegalArgumentException("value has to be greater than 0");
        this.checkGraphCount(graphNr);
        this.xfactor.set(graphNr, value);
    }

    /**
     * Changes the number of graphs. this method may add new graphs, if the count is higher,
     * than old one or remove exceeding graphs, if count is lower than old graphNr.
     * @param graphCount the new number of graphs.
     */
    public void setGraphCount(final int graphCount) {
        if (graphCount < 0) throw new IllegalArgumentException("graphCount must be greater or equal zero");
        // Growing adds graphs with null border and fill colors, no filling and an xfactor of 1.
        if (graphCount >= this.values.size()) {
            // add new ones
            for (int i = this.values.size(); i < graphCount; i++)
                this.addGraph(null, null, false, 1);
            return;
        }

        if (graphCount < this.values.size()) {
            // remove some
            for (int i = this.values.size() - 1; i >= graphCount; i--)
                this.removeGraph(i);
            return;
        }
    }

    /**
     * adds a new graph.
     * @param borderColor the border color of this graph.
     * @param filledColor the filling color of this graph (if filled==true).
     * @param filled true if graph should be filled. may be also modified after initializing.
     * @param XFactor the partial accuracy to draw this graph (@see xfactor).
     */
    public void addGraph(final Color borderColor, final Color filledColor,
            final boolean filled, final float XFactor) {
        this.values.add(new ArrayList<Double>());
        this.graphBorder.add(borderColor);
        this.graphColor.add(filledColor);
        this.graphFilled.add(filled);
        this.xfactor.add(XFactor);
    }

    /**
     * removes an existing graph from this composant.
     * @param graphNr the graph-number to remove.
     */
    public void removeGraph(final int graphNr) {
        this.checkGraphCount(graphNr);
        // Every parallel list drops the same index, so the lists stay aligned.
        this.values.remove(graphNr);
        this.graphBorder.remove(graphNr);
        this.graphColor.remove(graphNr);
        this.graphFilled.remove(graphNr);
        this.xfactor.remove(graphNr);
    }

    /**
     * sets the graph colors for all graphs. count must equal the current graph count.
     * @param graphColors array with colors.
     */
    public void setGraphColors(final Color[] graphColors) {
        if (graphColors.length != this.graphColor.size())
            throw new ArrayIndexOutOfBoundsException("values count doesn't match graph count");
        for (int i = 0; i < this.graphColor.size(); i++)
            this.setGraphColor(i, graphColors[i]);
    }

    /**
     * activates or deactivates filling of graph.
     * @param yes true for filling, false for not filling.
     * @param graphNr the graph to set the state for.
     */
    public void setGraphFilled(final boolean yes, final int graphNr) {
        this.checkGraphCount(graphNr);
        this.graphFilled.set(graphNr, yes);
    }

    /**
     * sets the graph color of a graph. only sets the filling color and not the border.
     * @param graphNr the graph to set the color for.
     * @param graphColor the color for the graph.
     */
    public void setGraphColor(final int graphNr, final Color graphColor) {
        this.checkGraphCount(graphNr);
        this.graphColor.set(graphNr, graphColor);
    }

    /**
     * Sets the colors of the border of the filled polygon.
     * @param graphFilledColors array with colors of all graphs.
     */
    public void setGraphBorderColors(final Color[] graphFilledColors) {
        if (graphFilledColors.length != this.graphBorder.size())
            throw new ArrayIndexOutOfBoundsException("graphFilledColors count doesn't match graph count");
        for (int i = 0; i < this.graphBorder.size(); i++)
            this.setGraphBorderColor(i, graphFilledColors[i]);
    }

    /**
     * sets a border color of the filled polygon.
     * @param graphNr the graph to set this color for.
     * @param graphFilledColor the color of the polygon border.
     */
    public void setGraphBorderColor(final int graphNr, final Color graphFilledColor) {
        this.checkGraphCount(graphNr);
        this.graphBorder.set(graphNr, graphFilledColor);
    }

    /**
     * sets an interval for repainting this component.
     * @param timems new interval in ms.
     */
    public void setUpdateIntervall(final int timems) {
        // set an update timer, in place of an earlier one; a daemon, so it does not keep the
        // program alive
        if (this.tim != null) this.tim.cancel();
        this.tim = new Timer(true);
        // The first repaint runs at once (delay 0), then every timems ms. timems must be positive,
        // or schedule throws IllegalArgumentException. Calling repaint from the timer thread is
        // allowed, because Swing only queues the request.
        this.tim.schedule(new TimerTask() {
            @Override
            public void run() {
                DGramm.this.repaint();
            }
        }, 0, timems);
    }

    @Override
    public void paint(final Graphics g) {
        // After an ArithmeticException from paintGraphs, the grid, the text and the off-screen
        // image are still drawn. Only a missing graph falls back to the plain panel.
        if (this.tryInit()) {
            try {
                this.paintGraphs();
            } catch (final ArithmeticException e) {
                // this may occur, whenever all values of this panel at the same time equal zero.
            } catch (final DGrammNoSuchGraphException e) {
                super.paint(g);
                return;
            }

            if (this.useGrid) this.paintGrid();
            if (this.showText) this.paintText();
            g.drawImage(this.img, 0, 0, this);

        } else {
            super.paint(g);
        }
    }

    /**
     * paints all graphs.
     */
    private void paintGraphs() {
        final double min = this.getMin();
        final double max = this.getMax();

        this.gr.setColor(this.bgColor);
        this.gr.fillRect(0, 0, this.width, this.height);

        // Double division by zero would not throw, so equal bounds are reported explicitly. With
        // min at 0, this happens when every value is 0.
        if (min == max) throw new ArithmeticException("Minimum value equals maximum value");
        // Pixels per value unit: a height of 100 and a max of 50 give 2.
        final double factor = super.getHeight() / (max - min);

        // draw all graphs
        for (int i = 0; i < this.values.size(); i++) {
            // getStart is the first index shown, since floor(width / xfactor) values fit. With 120
            // values, width 200 and xfactor 2, 100 values fit and getStart is 20. It is then
            // reduced to 19, so the first segment starts just left of the edge.
            int getStart = this.values.get(i).size() -
                    ((int)Math.floor((float) this.width / this.xfactor.get(i)));
            // Never below 1, because each segment reads the value at j - 1.
            if (getStart < 2) getStart = 1; else getStart--;

            for (int j = getStart; j < this.values.get(i).size(); j++) {

                // draw the actual graph from width/height
                final int x0 = Math.round((j - 1 - getStart) * this.xfactor.get(i));
                // Values map upward from the bottom: with min 0, height 100 and factor 2, a value
                // of 25 lands at y 50.
                final int y0 = this.height - (int) Math.round((this.values.get(i).get(j - 1) -
                        (min >= 0 ? min : max)) * factor);
                final int x = Math.round((j - getStart) * this.xfactor.get(i));
                final int y = this.height - (int) Math.round((this.values.get(i).get(j) -
                        (min >= 0 ? min : max)) * factor);

                if (this.graphFilled.get(i)) {
                    this.gr.setColor(this.graphColor.get(i));
                    // With min 0 and a positive max, the baseline is max * factor, which is the
                    // bottom edge: max 50 and factor 2 give 100.
                    final int zero = (int)Math.round(
                            (min > 0 ? min : max > 0 ? max : 2 * max - min) * factor);
                    this.gr.fillPolygon(
                            new int[] { x0 + 1, x0 + 1, x + 1, x + 1},
                            new int[] { zero, y0 + (zero > y0 ? -1 : 1), y +(zero > y ? -1 : 1), zero}, 4);
                }
                // The border is drawn after the fill so it stays visible on top.
                this.gr.setColor(this.graphBorder.get(i));
                this.gr.drawLine(x0, y0, x, y);
            }
        }
    }

    /**
     * draws the text for a selected graph.
     */
    private void paintText() {
        // Checked again here because removeGraph can drop the graph chosen by
        // setGraphForTextDisplay.
        this.checkGraphCount(this.graphNrForTextDisplay);
        this.paintText(this.graphNrForTextDisplay);
    }

    /**
     * draws the current value as text for a selected graph.
     * @param graphNr the graph to draw the value from.
     */
    private void paintText(final int graphNr) {
        this.gr.setColor(this.textColor);
        this.gr.drawString(this.getAktText(graphNr), this.textX, this.textY);
    }
}
