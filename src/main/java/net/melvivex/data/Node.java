package net.melvivex.data;

import java.util.ArrayList;

import melvivex.VIZWing.SHNode;

public class Node {
    public int id;                          // Node ID
    public int childCount = 0;              // 자식 수
    public int depth;                       // 트리 깊이
    public Boolean isVisible;               // 보기시 T/F 노드가 보일때 T
    public Boolean isSelected;              // 모델트리에서 선택 됬는가?
    public int parentId;                    // 부모노드 아이디
    public String name;                     // 노드 이름
    public int type;                        // 노드 타입
    /**
     * Neither constructor fills listChildNode or changes childCount, so both stay empty or 0 until
     * the caller builds the tree.
     */
    public ArrayList<Node> listChildNode = new ArrayList<Node>();

    // 모델트리 UI 관련 변수
    public Data.ModelTreeCheckStatus checkStatus; // node check status
    public boolean isExpended;
    public boolean isTreeShow;

    /**
     * Copies the SHNode fields. Every node starts collapsed and checked. Only a root (parentId -1)
     * is shown in the tree at first.
     */
    public Node(SHNode shNode) {
        this.id = shNode.ID;
        this.parentId = shNode.ParentID;
        this.name = shNode.m_name;
        this.type = shNode.NodeType;
        this.isVisible = shNode.m_bShow;
        this.isSelected = shNode.m_bSelect;
        this.depth = shNode.Depth;
        this.checkStatus = Data.ModelTreeCheckStatus.CHECK;
        if (this.parentId == -1) {
            this.isExpended = false;
            this.isTreeShow = true;
        } else {
            this.isExpended = false;
            this.isTreeShow = false;
        }
    }

    /**
     * Leaves checkStatus, isVisible, isSelected and name null, and id, depth and parentId 0.
     */
    public Node(){}
}
