/*
 * Plain tree node: IDs, parent ID, depth, name, visibility and selection; NodeType 0 is assembly,
 * 1 part.
 */
package melvivex.VIZWing;

public class SHNode
{
	public boolean	IsAssembly()
	{
		if( NodeType == 0 ) return true;
		return false;
	}
	public boolean	IsPart()
	{
		if( NodeType == 1 ) return true;
		return false;
	}
	public int		ParentID;
	public int		ID;
	public int		Depth;
	public short	NodeType;
	public String		m_name;
	public boolean		m_bShow;
	public boolean		m_bSelect;
}
