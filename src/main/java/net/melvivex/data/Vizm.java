package net.melvivex.data;

/**
 * Same file fields as Viz, without the isSelect flag.
 */
public class Vizm {
    public String FileName = null;
    public String FilePath = null;
    public String FileFullPath = null;
    public String FileSize = null;
    public long lFileSize = 0;
    public long LastDate = 0;
}
