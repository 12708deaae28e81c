package imaginea.uvcharts.config;

/**
 * Root chart configuration; each section is created on first get, and setters return this for
 * chaining.
 */
public class UvConfig {

    Graph graph;
    Meta meta;
    Dimension dimension;
    Margin margin;
    Frame frame;
    Axis axis;
    Label label;
    Tooltip tooltip;
    Scale scale;
    Bar bar;
    Line line;
    Area area;
    Pie pie;
    Donut donut;
    Caption caption;
    SubCaption subCaption;
    Legend legend;
    Effects effects;

    /**
     * Used to get a graph instance. It will construct one if not already present
     */
    public Graph getGraph() {
        if (graph == null) {
            graph = new Graph();
        }
        return graph;
    }

    /**
     * Used to set a graph instance
     */
    public UvConfig setGraph(Graph graph) {
        this.graph = graph;
        return this;
    }

    /**
     * Used to get a Meta instance
     */
    public Meta getMeta() {
        if (meta == null) {
            meta = new Meta();
        }
        return meta;
    }

    /**
     * Used to set a Meta instance
     */
    public UvConfig setMeta(Meta meta) {
        this.meta = meta;
        return this;
    }

    /**
     * Used to get a dimension instance
     */
    public Dimension getDimension() {
        if (dimension == null) {
            dimension = new Dimension(250);
        }
        return dimension;
    }

    /**
     * Used to set a dimension instance
     */
    public UvConfig setDimension(Dimension dimension) {
        this.dimension = dimension;
        return this;
    }

    /**
     * Used to get a Margin instance
     */
    public Margin getMargin() {
        // Default margin built from the four values 100, 50, 100 and 150, in the order Margin's
        // constructor takes them.
        if (margin == null) {
            // Created only once; setting null makes the next call build this default again.
            margin = new Margin(100, 50, 100, 150);
        }
        return margin;
    }

    /**
     * Used to set a Margin instance
     */
    public UvConfig setMargin(Margin margin) {
        this.margin = margin;
        return this;
    }

    /**
     * Used to get a Frame instance
     */
    public Frame getFrame() {
        if (frame == null) {
            frame = new Frame();
        }
        return frame;
    }

    /**
     * Used to set a Frame instance
     */
    public UvConfig setFrame(Frame frame) {
        this.frame = frame;
        return this;
    }

    /**
     * Used to get a Axis instance
     */
    public Axis getAxis() {
        if (axis == null) {
            axis = new Axis();
        }
        return axis;
    }

    /**
     * Used to set a Axis instance
     */
    public UvConfig setAxis(Axis axis) {
        this.axis = axis;
        return this;
    }

    /**
     * Used to get a label instance
     */
    public Label getLabel() {
        if (label == null) {
            label = new Label();
        }
        return label;
    }

    /**
     * Used to set a label instance
     */
    public UvConfig setLabel(Label label) {
        this.label = label;
        return this;
    }

    /**
     * Used to get a tooltip instance
     */
    public Tooltip getTooltip() {
        if (tooltip == null) {
            tooltip = new Tooltip();
        }
        return tooltip;
    }

    /**
     * Used to set a tooltip instance
     */
    public UvConfig setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /**
     * Used to get a scale instance
     */
    public Scale getScale() {
        if (scale == null) {
            scale = new Scale();
        }
        return scale;
    }

    /**
     * Used to set a scale instance
     */
    public UvConfig setScale(Scale scale) {
        this.scale = scale;
        return this;
    }

    /**
     * Used to get a bar instance
     */
    public Bar getBar() {
        if (bar == null) {
            bar = new Bar();
        }
        return bar;
    }

    /**
     * Used to set a bar instance
     */
    public UvConfig setBar(Bar bar) {
        this.bar = bar;
        return this;
    }

    /**
     * Used to get a line instance
     */
    public Line getLine() {
        if (line == null) {
            line = new Line();
        }
        return line;
    }

    /**
     * Used to set a line instance
     */
    public UvConfig setLine(Line line) {
        this.line = line;
        return this;
    }

    /**
     * Used to get a area instance
     */
    public Area getArea() {
        if (area == null) {
            area = new Area();
        }
        return area;
    }

    /**
     * Used to set a area instance
     */
    public UvConfig setArea(Area area) {
        this.area = area;
        return this;
    }

    /**
     * Used to get a pie instance
     */
    public Pie getPie() {
        if (pie == null) {
            pie = new Pie();
        }
        return pie;
    }

    /**
     * Used to set a pie instance
     */
    public UvConfig setPie(Pie pie) {
        this.pie = pie;
        return this;
    }

    /**
     * Used to get a donut instance
     */
    public Donut getDonut() {
        if (donut == null) {
            donut = new Donut();
        }
        return donut;
    }

    /**
     * Used to set a donut instance
     */
    public UvConfig setDonut(Donut donut) {
        this.donut = donut;
        return this;
    }

    /**
     * Used to get a caption instance
     */
    public Caption getCaption() {
        if (caption == null) {
            caption = new Caption();
        }
        return caption;
    }

    /**
     * Used to set a caption instance
     */
    public UvConfig setCaption(Caption caption) {
        this.caption = caption;
        return this;
    }

    /**
     * Used to get a subCaption instance
     */
    public SubCaption getSubCaption() {
        if (subCaption == null) {
            subCaption = new SubCaption();
        }
        return subCaption;
    }

    /**
     * Used to set a subCaption instance
     */
    public UvConfig setSubCaption(SubCaption subCaption) {
        this.subCaption = subCaption;
        return this;
    }

    /**
     * Used to get a legend instance
     */
    public Legend getLegend() {
        if (legend == null) {
            legend = new Legend();
        }
        return legend;
    }

    /**
     * Used to set a legend instance
     */
    public UvConfig setLegend(Legend legend) {
        this.legend = legend;
        return this;
    }

    /**
     * Used to get an effects instance
     */
    public Effects getEffects() {
        if (effects == null) {
            effects = new Effects();
        }
        return effects;
    }

    /**
     * Used to set an effects instance
     */
    public UvConfig setEffects(Effects effects) {
        this.effects = effects;
        return this;
    }

}
