package net.melvivex.vizcore;

public class FindManager extends VIZWingManager {
    public FindManager(VIZCore vc) {
        super(vc);
    }

    /**
     * Only the text and exactMatch vary. The other three search flags are always true, false,
     * true.
     */
    public int[] quickSearch(String searchText, Boolean exactMatch) {
        return vizcore.lib.SearchNode_v3(searchText, true, false, true, exactMatch);
    }
}
