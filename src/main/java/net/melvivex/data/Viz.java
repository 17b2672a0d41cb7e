package net.melvivex.data;

/**
 * FileSize holds text and lFileSize the number. Nothing here keeps them in step.
 */
public class Viz {
    public String FileName = null;
    public String FilePath = null;
    public String FileFullPath = null;
    public String FileSize = null;
    public long lFileSize = 0;
    public long LastDate = 0;

    public boolean isSelect = false;

}
