/*
 * Manages node visibility, selection and centre lookup, keeping the native scene (vizcore.lib and
 * ShdCoreLib) in step with the Java Node records in vizcore.mapNode and with the model-tree list
 * shown by vizcore.modelTreeAdapter. Each change is written to the native side and to the matching
 * Node's fields, then the tree is refreshed and vizcore.update() or unlockUpdate() ends the call.
 * The constructor also builds the colour, find, UDA and geometry-property sub-managers on the same
 * VIZCore, and getCenter(int) reads through the geometry-property one. The getters return
 * vizcore's own collections, so callers share them rather than receive copies.
 */
package net.melvivex.vizcore;

import java.util.ArrayList;
import java.util.HashMap;

import net.melvivex.data.Data;
import net.melvivex.data.Node;
import net.melvivex.math.Vector3D;

import melvivex.VIZWing.ShdCoreLib;

public class Object3DManager extends VIZWingManager {
	/**
	 * The constructor assigns all four sub-managers, each built from the same VIZCore passed to
	 * this manager.
	 */
	public ColorManager Color;
	public FindManager Find;
	public UDAManager UDA;
	public GeometryPropertyManager GeometryProperty;
    public Object3DManager(VIZCore vc) {
        super(vc);

        Color = new ColorManager(vc);
        Find = new FindManager(vc);
        UDA = new UDAManager(vc);
        GeometryProperty = new GeometryPropertyManager(vc);
    }
    /**
     * This boxed flag starts false and is not read anywhere in this class.
     */
    public Boolean isMultiSelectMode = false;
    /**
     * nodeId must be a key in vizcore.mapNode; otherwise vo is null and the field write throws
     * NullPointerException.
     */
    public void show(int nodeId, boolean visible) {
    	if(vizcore.mGLView == null) return;
        vizcore.lib.SetNodeVisible(nodeId, visible);
        // set mapnode
        Node vo = vizcore.mapNode.get(nodeId);
        vo.isVisible = visible;
        // The check status mirrors visibility: CHECK when visible, UNCHECK when hidden.
        if(vo.isVisible){
            vo.checkStatus = Data.ModelTreeCheckStatus.CHECK;
        }else{
            vo.checkStatus = Data.ModelTreeCheckStatus.UNCHECK;
        }
        vizcore.ModelTree.setNodeTreeStatus(vo);
        vizcore.update();
    }
    public void show(int[] nodeIds, boolean visible) {
    	if(vizcore.mGLView == null) return;
    	if(nodeIds == null || nodeIds.length == 0) return;
    	// The ids are copied into a list so that contains() can test whether a node's parent is
    	// also being changed; each test is linear, so the loop is quadratic in the number of ids.
    	ArrayList<Integer> nodeList = new ArrayList<>();
    	for(int i=0; i<nodeIds.length; i++) {
    		nodeList.add(nodeIds[i]);
    	}
    	// This is paired with unlockUpdate() at the end, and the method makes no update() call of
    	// its own.
    	vizcore.lockUpdate();
    	for(int nodeId : nodeIds) {
            // set mapnode
            Node vo = vizcore.mapNode.get(nodeId);
            // For example, with ids {5, 7} where node 7's parent is 5, only node 5 is sent to
            // SetNodeVisible, and node 7's Node fields stay as they were.
            int parentId = vo.parentId;
            // nodes whose parent is also in the list are skipped
            if(!nodeList.contains(parentId)) {
                vizcore.lib.SetNodeVisible(nodeId, visible);
                vo.isVisible = visible;
                if (vo.isVisible) {
                    vo.checkStatus = Data.ModelTreeCheckStatus.CHECK;
                } else {
                    vo.checkStatus = Data.ModelTreeCheckStatus.UNCHECK;
                }
                vizcore.ModelTree.setNodeTreeStatus(vo);
            }
        }
    	// The tree is refreshed once, after the loop: getListModelTree() runs before the adapter
    	// is handed vizcore.listModelTree and notified.
    	vizcore.ModelTree.getListModelTree();
    	vizcore.modelTreeAdapter.changeData(vizcore.listModelTree);
        vizcore.modelTreeAdapter.notifyDataSetChanged();
        vizcore.unlockUpdate();
    }
    /**
     * Only entries of rootNodeList are visited, and SetNodeVisible is called once per root, not
     * for each descendant.
     */
    public void showAll(boolean isVisible){
    	if(vizcore.mGLView == null) return;
    	for (Node vo : vizcore.rootNodeList) {
            vo.isVisible = isVisible;
            if(vo.isVisible){
                vo.checkStatus = Data.ModelTreeCheckStatus.CHECK;
            }else{
                vo.checkStatus = Data.ModelTreeCheckStatus.UNCHECK;
            }
            vizcore.lib.SetNodeVisible(vo.id, isVisible);
            vizcore.ModelTree.setNodeTreeStatus(vo);
        }
    	vizcore.ModelTree.getListModelTree();
    	vizcore.modelTreeAdapter.changeData(vizcore.listModelTree);
        vizcore.modelTreeAdapter.notifyDataSetChanged();
        vizcore.update();
    }
    public Vector3D getCenter(int nodeId) {
    	// The node's centre comes from its geometry property, read as "x ,y, z"; the selection stays.
    	String[] objs = GeometryProperty.getGeometryProperty(nodeId).centerPoint.split(",");
    	// Needs at least three comma-separated parts; any spaces around them are passed as they
    	// stand to the Vector3D String constructor.
    	return new Vector3D(objs[0], objs[1], objs[2]);
    }
    /**
     * Reads the matter property string, splits it on "§" and takes fields 11 to 13 as x, y and z,
     * so the string must have at least 14 fields.
     */
    public Vector3D getCenter() {
    	String obj = vizcore.lib.GetMatterProperty();
    	String[] objs = obj.split("§");
    	return new Vector3D(objs[11], objs[12], objs[13]);
    }

    public void select(int nNodeId, Boolean isSelect) {
        // With -1 no Node is looked up, but -1 is still passed to SetNodeSelection and
        // SelectModelTree.
        if(nNodeId != -1){
            Node vo = vizcore.mapNode.get(nNodeId);
            vo.isSelected = isSelect;
        }
        vizcore.lib.SetNodeSelection(nNodeId, isSelect);
        vizcore.ModelTree.SelectModelTree(nNodeId, isSelect);
        vizcore.update();
    }
    /**
     * Unlike the single-id form, this does not call SelectModelTree for each id; it calls
     * getListModelTree() once after the loop.
     */
    public void select(int[] nNodeId, Boolean isSelect) {
        if(nNodeId != null && nNodeId.length>0) {
            for (int id : nNodeId) {
                Node vo = vizcore.mapNode.get(id);
                vo.isSelected = isSelect;
                vizcore.lib.SetNodeSelection(id, isSelect);
            }
        }
        vizcore.ModelTree.getListModelTree();
        vizcore.update();
    }
    public void select(ArrayList<Integer> nNodeId, Boolean isSelect) {
        if(nNodeId != null && nNodeId.size()>0) {
            for (int id : nNodeId) {
                Node vo = vizcore.mapNode.get(id);
                vo.isSelected = isSelect;
                vizcore.lib.SetNodeSelection(id, isSelect);
            }
        }
        vizcore.ModelTree.getListModelTree();
        vizcore.update();
    }

    public void clearSelected(){
        // The ids must be read before ClearNodeSelection runs, because after that call the native
        // side reports no selected nodes, and the Node flags could not be reset.
        int[] selectedIds = this.getSelectedObjectID();
        if(selectedIds!= null && selectedIds.length > 0){
            for(int id : selectedIds){
                Node vo = vizcore.mapNode.get(id);
                vo.isSelected = false;
            }
        }
        vizcore.lib.ClearNodeSelection();
        vizcore.ModelTree.getListModelTree();
        vizcore.update();
    }
    public int[] getSelectedObjectID() {
        return ShdCoreLib.GetSelectedNodeAll();
    }
    public int[] getObjectID() {
    	return vizcore.lib.GetIDs();
    }
    public String getObjectName(int nodeId) {
    	return vizcore.lib.GetNodeName(nodeId);
    }
    public String getNodePath(int nodeId) {
    	return ShdCoreLib.GetNodePath(nodeId);
    }
    public ArrayList<Node> getlistModelTree(){
        return vizcore.listModelTree;
    }
    public HashMap<Integer, Node> getMapNode(){
         return vizcore.mapNode;
    }
    public ArrayList<Node> getRootNode(){
        return vizcore.rootNodeList;
    }
}
