/*
 * Script-facing view of a logic-graph vertex operator: it keeps the wrapped operator, passes name
 * and abbreviation queries straight through, and converts its color into the scripting Color type.
 */
package com.lannetia.app.scripting.graph;

public class VertexOperator
{
  private com.lannetia.logicgraph.operator.VertexOperator mOp;
  public VertexOperator(com.lannetia.logicgraph.operator.VertexOperator op)
  {
    mOp = op;
  }
  
  /**
   * Hands back the wrapped operator, as when setting a junctor's operator.
   */
  public com.lannetia.logicgraph.operator.VertexOperator getOperator_()
  {
    return(mOp);   
  }
  
  public String getName()
  {
    return(mOp.getName());
  }
  
  public String getAbbreviation()
  {
    return(mOp.getAbbreviation());
  }
  
  public String getAsciiAbbreviation()
  {
    return(mOp.getAsciiAbbreviation());
  }
  
  public com.lannetia.app.scripting.user.Color getColor()
  {
    com.lannetia.app.scripting.user.Color c = new com.lannetia.app.scripting.user.Color(mOp.getColor());
    return(c);
  }
}
