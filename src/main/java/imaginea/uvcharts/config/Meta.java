package imaginea.uvcharts.config;

import imaginea.uvcharts.config.util.Orientation;

/**
 * Holds the chart's caption, axis labels and download settings; every setter returns this so calls
 * can be chained, and unset fields stay null.
 */
public class Meta {

    String caption;
    String downloadLabel;
    String hlabel;
    String hsublabel;
    Boolean isDownloadable;
    String position;
    String subcaption;
    String vlabel;
    String vsublabel;

    public String getPosition() {
        return position;
    }

    public Meta setPosition(String position) {
        this.position = position;
        return this;
    }

    /**
     * Used to specify caption of chart
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Used to specify caption of chart
     */
    public Meta setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    /**
     * Used to specify subcaption of chart
     */
    public String getSubcaption() {
        return subcaption;
    }

    /**
     * Used to specify subcaption of chart
     */
    public Meta setSubcaption(String subcaption) {
        this.subcaption = subcaption;
        return this;
    }

    /**
     * Used to specify horizontal label of chart
     */
    public String getHlabel() {
        return hlabel;
    }

    /**
     * Used to specify horizontal label of chart
     */
    public Meta setHlabel(String hlabel) {
        this.hlabel = hlabel;
        return this;
    }

    /**
     * Used to specify vertical label of chart
     */
    public String getVlabel() {
        return vlabel;
    }

    /**
     * Used to specify vertical label of chart
     */
    public Meta setVlabel(String vlabel) {
        this.vlabel = vlabel;
        return this;
    }

    /**
     * Used to specify horizontal subLabel for chart
     */
    public String getHsublabel() {
        return hsublabel;
    }

    /**
     * Used to specify horizontal subLabel for chart
     */
    public Meta setHsublabel(String hsublabel) {
        this.hsublabel = hsublabel;
        return this;
    }

    /**
     * Used to specify vertical subLabel for chart
     */
    public String getVsublabel() {
        return vsublabel;
    }

    /**
     * Used to specify vertical subLabel for chart
     */
    public Meta setVsublabel(String vsublabel) {
        this.vsublabel = vsublabel;
        return this;
    }

    /**
     * Used to specify whether download capability is required for chart
     */
    public Boolean getIsDownloadable() {
        return isDownloadable;
    }

    /**
     * Used to specify whether download capability is required for chart
     */
    public Meta setIsDownloadable(Boolean isDownloadable) {
        this.isDownloadable = isDownloadable;
        return this;
    }

    /**
     * Used to set label for download button in chart
     */
    public String getDownloadLabel() {
        return downloadLabel;
    }

    /**
     * Used to set label for download button in chart
     */
    public Meta setDownloadLabel(String downloadLabel) {
        this.downloadLabel = downloadLabel;
        return this;
    }

    /**
     * Used to get horizontal/vertical label of chart based on orientation
     */
    public String getNameLabel(UvConfig config) {
        // Calls getGraph, which creates an empty Graph if none is set, so a call here can add a
        // graph to the config as a side effect.
        return config.getGraph().getOrientation() == Orientation.VERTICAL ?
                getHlabel() : getVlabel();
    }

    /**
     * Used to get horizontal/vertical label of chart based on orientation
     */
    public String getValueLabel(UvConfig config) {
        return config.getGraph().getOrientation() != Orientation.VERTICAL ?
                getHlabel() : getVlabel();
    }

    /**
     * Used to set horizontal/vertical label of chart based on orientation
     */
    public Meta setNameLabel(UvConfig config, String label) {
        if (config.getGraph().getOrientation() == Orientation.VERTICAL) {
            setHlabel(label);
        } else {
            setVlabel(label);
        }
        return this;
    }

    /**
     * Used to set horizontal/vertical label of chart based on orientation
     */
    public Meta setValueLabel(UvConfig config, String label) {
        if (config.getGraph().getOrientation() != Orientation.VERTICAL) {
            setHlabel(label);
        } else {
            setVlabel(label);
        }
        return this;
    }

    /**
     * Used to set horizontal/vertical subLabel for chart based on orientation
     */
    public Meta setNameSublabel(UvConfig config, String label) {
        if (config.getGraph().getOrientation() == Orientation.VERTICAL) {
            setHsublabel(label);
        } else {
            setVsublabel(label);
        }
        return this;
    }

    /**
     * Used to set horizontal/vertical subLabel for chart based on orientation
     */
    public Meta setValueSublabel(UvConfig config, String label) {
        if (config.getGraph().getOrientation() != Orientation.VERTICAL) {
            setHsublabel(label);
        } else {
            setVsublabel(label);
        }
        return this;
    }
}
