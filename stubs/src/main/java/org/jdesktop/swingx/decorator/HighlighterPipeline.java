/*
 * Stand-in for SwingX's HighlighterPipeline, which no served SwingX version holds: a compound
 * highlighter built from an array, applying each highlighter in turn.
 */
package org.jdesktop.swingx.decorator;

public class HighlighterPipeline extends CompoundHighlighter {

   public HighlighterPipeline(Highlighter[] highlighters) {
      super(highlighters);
   }
}
