/*
 * Drives the model tree shown in a drawer list. It keeps the shared nodes in vizcore.mapNode and
 * vizcore.rootNodeList consistent for expansion, check state and selection, and flattens them into
 * vizcore.listModelTree for the adapter. Changes are first made on each Node's flags (isTreeShow,
 * isExpended, checkStatus, isVisible, isSelected). getListModelTree then collects the nodes whose
 * isTreeShow is set, and update() or refreshModelTree pushes that list to the adapter. Parents are
 * found through mapNode by parentId, with -1 marking a root, and view work such as scrolling,
 * refreshing and moving the list view is posted to the UI thread through the activity.
 */
package net.melvivex.vizcore;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import net.melvivex.data.Data;
import net.melvivex.data.Node;

public class ModelTreeManager extends VIZWingManager{
    public ModelTreeManager(VIZCore vizcore) {
        super(vizcore);
    }

    /**
     * Index in listModelTree of the node last searched by setScrollposition; 0 when that node is
     * not in the list.
     */
    protected int scrollposition = 0;
    protected boolean modeltreeDrawerMode = false;

    /**
     * 모델 트리 닫기
     */
    public void closeModelTree(){
        vizcore.drawerLayoutView.closeDrawer(vizcore.frameModelTree);
    }

    /**
     * 모델 트리 열기
     */
    public void openModelTree(){
        vizcore.drawerLayoutView.openDrawer(vizcore.frameModelTree);
    }

    public Boolean isOpenModelTree(){
        Boolean isopen = false;
        if(vizcore.drawerLayoutView.isDrawerOpen(vizcore.frameModelTree)){
            isopen = true;
        }
        return isopen;
    }

    /**
     * Expanding shows only the direct children: each child is shown and collapsed, so the
     * recursion then hides that child's children. For example, expanding A with child B and
     * grandchild C leaves B shown and C hidden. Collapsing hides and collapses every descendant.
     * The caller sets node.isExpended beforehand, and the list is not rebuilt here.
     */
    public void setNodeTreeShow(Node node){
        if(node.isExpended){
            for(int i =0; i<node.listChildNode.size(); i++){
                Node childnode = node.listChildNode.get(i);
                childnode.isTreeShow = true;
                childnode.isExpended = false;
                setNodeTreeShow(childnode);
            }
        }else{
            for(int i =0; i<node.listChildNode.size(); i++){
                Node childnode = node.listChildNode.get(i);
                childnode.isTreeShow = false;
                childnode.isExpended = false;
                setNodeTreeShow(childnode);
            }
        }
    }

    /**
     * A CHECK or UNCHECK node pushes its status and the matching visibility down to every
     * descendant, while a HALF node leaves its subtree unchanged. The ancestors are then
     * recomputed from their children.
     */
    public void setNodeTreeStatus(Node node){
        if(node.checkStatus == Data.ModelTreeCheckStatus.CHECK){
            for(int i =0; i<node.listChildNode.size(); i++){
                Node childnode = node.listChildNode.get(i);
                childnode.checkStatus = Data.ModelTreeCheckStatus.CHECK;
                childnode.isVisible = true;
                setNodeTreeStatusChild(childnode);
            }
        }else if(node.checkStatus == Data.ModelTreeCheckStatus.UNCHECK){
            for(int i =0; i<node.listChildNode.size(); i++){
                Node childnode = node.listChildNode.get(i);
                childnode.checkStatus = Data.ModelTreeCheckStatus.UNCHECK;
                childnode.isVisible = false;
                setNodeTreeStatusChild(childnode);
            }
        }
        setNodeTreeStatusParent(node);
    }

    /**
     * Performs the same downward pass as setNodeTreeStatus but without the upward step, so
     * ancestors are recomputed once from the starting node rather than at every level.
     */
    private void setNodeTreeStatusChild(Node node){
        if(node.checkStatus == Data.ModelTreeCheckStatus.CHECK){
            for(int i =0; i<node.listChildNode.size(); i++){
                Node childnode = node.listChildNode.get(i);
                childnode.checkStatus = Data.ModelTreeCheckStatus.CHECK;
                childnode.isVisible = true;
                setNodeTreeStatusChild(childnode);
            }
        }else if(node.checkStatus == Data.ModelTreeCheckStatus.UNCHECK){
            for(int i =0; i<node.listChildNode.size(); i++){
                Node childnode = node.listChildNode.get(i);
                childnode.checkStatus = Data.ModelTreeCheckStatus.UNCHECK;
                childnode.isVisible = false;
                setNodeTreeStatusChild(childnode);
            }
        }
    }

    /**
     * Recomputes each ancestor up to a root. For example, a parent with three children, two CHECK
     * and one UNCHECK, counts 2, which is neither 0 nor 3, so the parent becomes HALF.
     */
    private void setNodeTreeStatusParent(Node node) {
        if (node.parentId == -1) {
            return;
        }
        Node parent = vizcore.mapNode.get(node.parentId);
        int countVisible = 0;
        if (parent != null || parent.listChildNode.size() > 0) {
            for (int i = 0; i < parent.listChildNode.size(); i++) {
                Node child = parent.listChildNode.get(i);
                if (child.checkStatus == Data.ModelTreeCheckStatus.CHECK) {
                    countVisible++;
                }
                if (child.checkStatus == Data.ModelTreeCheckStatus.HALF) {
                    // -1 never equals 0 or the child count, so any HALF child sends the parent to
                    // the HALF branch below.
                    countVisible = -1;
                    break;
                }
            }
        }

        if (countVisible == 0) {
            parent.isVisible = false;
            parent.checkStatus = Data.ModelTreeCheckStatus.UNCHECK;
        } else if (countVisible == parent.listChildNode.size()) {
            parent.checkStatus = Data.ModelTreeCheckStatus.CHECK;
            parent.isVisible = true;
        } else {
            // A HALF parent keeps its previous isVisible value.
            parent.checkStatus = Data.ModelTreeCheckStatus.HALF;
        }
        setNodeTreeStatusParent(parent);
    }

    /**
     * Clears the list first, so a null or empty map leaves an empty list. Nodes are added in
     * mapNode's iteration order, keeping only those whose isTreeShow is set.
     */
    public void getListModelTree() {
        vizcore.listModelTree.clear();

        if (vizcore.mapNode == null) {
            return;
        }
        if (vizcore.mapNode.size() == 0) {
            return;
        }

        for (Node node : vizcore.mapNode.values()) {
            if (node.isTreeShow)
                vizcore.listModelTree.add(node);
        }
    }

    /**
     * Resets every node to visible, checked, unselected and collapsed, with only the roots shown
     * in the tree. It then rebuilds the list and updates the adapter directly on the calling
     * thread, whereas update() posts to the UI thread.
     */
    protected void refreshModelTree() {
        // 모델 트리 업데이트
        for (Node node : vizcore.rootNodeList) {
            node.isVisible = true;
            node.isSelected = false;
            node.checkStatus = Data.ModelTreeCheckStatus.CHECK;
            node.isTreeShow = true;
            node.isExpended = false;
            refreshModelTreeChild(node);
        }
        getListModelTree();
        this.vizcore.modelTreeAdapter.changeData(vizcore.listModelTree);
        this.vizcore.modelTreeAdapter.notifyDataSetChanged();
    }

    private void refreshModelTreeChild(Node node) {
        for(int i=0; i<node.listChildNode.size(); i++){
            Node childnode = node.listChildNode.get(i);
            childnode.isVisible = true;
            childnode.isSelected = false;
            childnode.checkStatus = Data.ModelTreeCheckStatus.CHECK;
            childnode.isTreeShow = false;
            childnode.isExpended = false;
            refreshModelTreeChild(childnode);
        }
    }

    /**
     * 모델 트리에서 선택한 아이템을 선택한다
     *
     * @param id 선택할 노드의 id, -1이면 전체 선택 해제
     * @param isSelect 선택 여부
     */
    public void SelectModelTree(int id, Boolean isSelect) {

        // Unselecting clears the node and all its descendants but leaves the ancestors' expansion
        // unchanged. Selecting marks the node and opens each ancestor so the node appears in the
        // list.
        if (id == -1) {
            // UnselectAll - 기존함수 재활용
            selectClearModelTree(id);
        } else {
            if (!isSelect) {
                Node node = vizcore.mapNode.get(id);
                node.isSelected = false;
                selectClearModelTree(id);
            } else {
                Node node = vizcore.mapNode.get(id);
                node.isSelected = true;
                node.isTreeShow = true;
                // 부모 순회
                int parentID = node.parentId;
                // A root node has no parents to expand, so the list is rebuilt at once.
                if (parentID == -1) {
                    update();
                    return;
                }
                Node parentNode = vizcore.mapNode.get(parentID);
                // Expands the chain from the parent up to a root, so the rebuilt list contains the
                // node and the children of every ancestor.
                selectModelTreeParent(parentNode);
            }
        }
        // 업데이트
        update();
    }

    /**
     * 모델 트리를 해당 노드 위치로 스크롤한다
     *
     */
    protected void setScrollposition(int id) {
        // Scrolling is skipped while either render lock on the GL view is set.
        if (vizcore.mGLView.isRenderLock) {
            return;
        }

        if (vizcore.mGLView.isRenderLockInner) {
            return;
        }

        // 노드의 목록 내 위치를 구한다
        scrollposition = 0;
        Node node = vizcore.mapNode.get(id);
        for (int i = 0; i < vizcore.listModelTree.size(); i++) {
            Node scrollNode = vizcore.listModelTree.get(i);
            // Matching is by reference, so the node must be the same object held in listModelTree;
            // a node hidden from the tree leaves the position at 0.
            if (node == scrollNode) {
                scrollposition = i;
                break;
            }
        }

        if (vizcore.mGLView.isRenderLock) {
            return;
        }
        if (vizcore.activity == null) {
            return;
        }

        // The runnable reads scrollposition when it runs on the UI thread. It jumps to that row
        // and then smooth-scrolls the row to the top.
        vizcore.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vizcore.lvModelTree.setSelection(scrollposition);
                vizcore.lvModelTree.smoothScrollToPositionFromTop(scrollposition, 0, 0);
            }
        });
    }

    /**
     * 아이템 선택시 부모를 순회하면서 visible과 select를 설정한다
     *
     * @param node 선택한 아이템
     */
    protected void selectModelTreeParent(Node node) {
        // Each ancestor loses its selection flag while it is expanded. Every child of each
        // ancestor is shown, so the siblings along the path appear in the list too.
        node.isSelected = false;
        node.isTreeShow = true;
        node.isExpended = true;

        for (int i = 0; i < node.listChildNode.size(); i++) {
            Node child = node.listChildNode.get(i);
            child.isTreeShow = true;
        }

        // 부모 순회
        int parentID = node.parentId;
        if (parentID == -1) {
            return;
        }

        Node parentNode = vizcore.mapNode.get(parentID);
        selectModelTreeParent(parentNode);
    }

    /**
     * 아이템 선택시 선택 상태 대상의 자식들을 순회하면서 선택된 상태를 없앤다
     *
     * @param id 선택 상태를 지우기 위한 대상의 Node id
     */
    protected void selectClearModelTree(int id) {
        // id -1 starts from every root, and clears each root whether or not it has children.
        if (id == -1) {
            // 모든 루트 노드부터 순회한다
            for (Node node : vizcore.rootNodeList) {
                node.isSelected = false;
                for (int i = 0; i < node.listChildNode.size(); i++) {
                    Node child = node.listChildNode.get(i);
                    node.isSelected = false;
                    selectClearModelTree(child.id);
                }
            }
        } else {
            // Each child is looked up by id in mapNode, so every descendant must be in the map;
            // the walk clears the node and its whole subtree.
            Node node = vizcore.mapNode.get(id);
            node.isSelected = false;
            for (int i = 0; i < node.listChildNode.size(); i++) {
                Node child = node.listChildNode.get(i);
                node.isSelected = false;
                selectClearModelTree(child.id);
            }
        }
    }

    /**
     * 모델 트리를 갱신한다
     * <br>
     * selectClearModelTree를 수행한 후 모델 트리와 관련된 처리후 업데이트를 수행할 때 쓴다
     */
    protected void update() {
        // Without an activity the list is not rebuilt at all. With one, the rebuild and the
        // adapter refresh run together on the UI thread, and both are skipped while the adapter is
        // null.
        if (vizcore.activity == null) {
            return;
        }

        vizcore.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (vizcore.modelTreeAdapter != null) {
                    getListModelTree();
                    vizcore.modelTreeAdapter.changeData(vizcore.listModelTree);
                    vizcore.modelTreeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setModeltreeDrawerMode(boolean use) {
        modeltreeDrawerMode = use;
    }

    /**
     * Moves the tree list view from the drawer into the given frame and locks the drawer closed so
     * it cannot be swiped open.
     */
    public void setModelTree(final FrameLayout frameLayout) {
        vizcore.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 드로어를 닫힌 상태로 잠근다
                    vizcore.drawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    // 원래위치에 있던 녀석을 없앨 것
                    vizcore.frameModelTree.removeAllViews();

                    // Android rejects addView for a view that still has a parent, so the list view
                    // is detached first; removeAllViews on that parent also removes any other
                    // children it holds.
                    ViewParent parent = vizcore.lvModelTree.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) parent;
                        parentView.removeAllViews(); // 부모를 명시적으로 지정하고 자식을 제거
                    }

                    // 원하는 위치에 새로운 프레임레이아웃을 넣는다
                    frameLayout.removeAllViews();
                    frameLayout.addView(vizcore.lvModelTree);
                } catch (Exception e) {
                    // Any failure during the move is logged and not passed on to the caller.
                    Log.e("VIZCore", "setModelTree : " + e.getMessage());
                }
            }
        });
    }


    /**
     * Returns the shared list itself, which getListModelTree clears and refills on later updates.
     */
    public ArrayList<Node> getlistModelTree() {
        return vizcore.listModelTree;
    }
}
