package net.melvivex.data;

/**
 * Colours, widths, sizes, points and camera data are kept as text and not parsed here.
 */
public class Review {
    public int SH_ReviewID;
    public Data.ReviewTypes ReviewType;
    public String BoxLineColor;
    public String BoxFillColor;
    public String BoxLineWidth;
    public String LineColor;
    public String LineWidth;
    public String TextColor;
    public String TextSize;
    public String NoteText;
    public String ReviewPoints;
    public String CameraInfo;
    public String CameraScale;
}
