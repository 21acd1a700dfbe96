/*
 * Serializable holder for one filter entry: a text, a key, a value and a Token operator, set and
 * read through plain accessors with no checks, so each stays null until its setter runs.
 */
package com.evrorex.service.util.parser;

import java.io.Serializable;

public class StoryFilter implements Serializable
{
  private static final long serialVersionUID = -5199327176077965551L;

  private String text;
  private String key;
  private String val;
  private Token op;

  public String getKey()
  {
    return key;
  }

  public Token getOp()
  {
    return op;
  }

  public String getText()
  {
    return text;
  }

  public String getVal()
  {
    return val;
  }

  public void setKey( String key )
  {
    this.key = key;
  }

  public void setOp( Token op )
  {
    this.op = op;
  }

  public void setText( String text )
  {
    this.text = text;
  }

  public void setVal( String value )
  {
    this.val = value;
  }

}
