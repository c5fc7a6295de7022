/*
 * Builds Swing panels laid out with GridBagLayout, either as vertical stacks where one component
 * takes the spare height or as single rows where invisible filler panels or a greedy last
 * component take the spare width. Each method creates a new JPanel and one GridBagConstraints per
 * added cell, then returns the panel; no state is kept between calls. Cells are placed in the
 * order they are added, because gridx and gridy stay at their RELATIVE defaults. Every cell gets
 * 2-pixel insets on all sides and fills BOTH ways.
 */
package com.syrolix.uitools.helpers;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class GridBagLayoutHelpers {
	///////////////////////////////////////////////////////////////////////////////////////////
	//TODO: these three layout creation to abstract into one
	/**
	 * creates a panel with a header and a content. the header will have a fixed size, the
	 * content will take all remaining space
	 * @param header
	 * @param content
	 * @return
	 */
	public static JPanel createVerticalPaneWithHeader(JComponent header, JComponent content){
		JPanel menuContainer = new JPanel();
		menuContainer.setLayout(new GridBagLayout());
		
		// Setting gridwidth to REMAINDER ends the row after the header, so the next component
		// added starts a new row below it; this is what stacks the components vertically.
		GridBagConstraints headerConstraints  = new GridBagConstraints();
		headerConstraints.weightx = 1.0;
		headerConstraints.weighty = 0.0;
		headerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		headerConstraints.gridheight = 1;
		headerConstraints.fill = GridBagConstraints.BOTH;
		headerConstraints.insets = new Insets(2,2,2,2);
		menuContainer.add(header, headerConstraints);

		GridBagConstraints contentConstraints  = new GridBagConstraints();
		contentConstraints.weightx = 1.0;
		// The content is the only cell with a nonzero weighty, so it gets all the spare height.
		// For example, in a 300-pixel-high panel with a header 30 pixels high, the header keeps 30
		// plus 4 of insets and the content stretches over the remaining 266.
		contentConstraints.weighty = 1.0;
		contentConstraints.gridwidth = GridBagConstraints.REMAINDER;
		contentConstraints.gridheight = 1;
		contentConstraints.insets = new Insets(2,2,2,2);
		contentConstraints.fill = GridBagConstraints.BOTH;
		menuContainer.add(content, contentConstraints);

		return menuContainer;
	}
	
	
	/**
	 * Works the same way as the header variant but adds the content first. Because add order
	 * decides row order, the content ends up above a footer that keeps its preferred height.
	 */
	public static JPanel createVerticalPaneWithFooter(JComponent content, JComponent footer){
		JPanel menuContainer = new JPanel();
		menuContainer.setLayout(new GridBagLayout());
		
		GridBagConstraints contentConstraints  = new GridBagConstraints();
		contentConstraints.weightx = 1.0;
		contentConstraints.weighty = 1.0;
		contentConstraints.gridwidth = GridBagConstraints.REMAINDER;
		contentConstraints.gridheight = 1;
		contentConstraints.insets = new Insets(2,2,2,2);
		contentConstraints.fill = GridBagConstraints.BOTH;
		menuContainer.add(content, contentConstraints);
		

		GridBagConstraints footerConstraints  = new GridBagConstraints();
		footerConstraints.weightx = 1.0;
		footerConstraints.weighty = 0.0;
		footerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		footerConstraints.gridheight = 1;
		footerConstraints.fill = GridBagConstraints.BOTH;
		footerConstraints.insets = new Insets(2,2,2,2);
		menuContainer.add(footer, footerConstraints);

		return menuContainer;
	}
	

	/**
	 * creates a panel with first component a fxed header, content is expanding and footer
	 * is fixed bottom
	 * @param header
	 * @param content
	 * @param footer
	 * @return
	 */
	public static JPanel createVerticalPaneWithHeaderAndFooter(JComponent header, JComponent content, JComponent footer){
		// Builds three rows in add order: a header and a footer at preferred height (weighty 0),
		// and the content between them, which has weighty 1 and absorbs all the spare height.
		JPanel menuContainer = new JPanel();
		menuContainer.setLayout(new GridBagLayout());
		
		GridBagConstraints headerConstraints  = new GridBagConstraints();
		headerConstraints.weightx = 1.0;
		headerConstraints.weighty = 0.0;
		headerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		headerConstraints.gridheight = 1;
		headerConstraints.fill = GridBagConstraints.BOTH;
		headerConstraints.insets = new Insets(2,2,2,2);
		menuContainer.add(header, headerConstraints);

		GridBagConstraints contentConstraints  = new GridBagConstraints();
		contentConstraints.weightx = 1.0;
		contentConstraints.weighty = 1.0;
		contentConstraints.gridwidth = GridBagConstraints.REMAINDER;
		contentConstraints.gridheight = 1;
		contentConstraints.insets = new Insets(2,2,2,2);
		contentConstraints.fill = GridBagConstraints.BOTH;
		menuContainer.add(content, contentConstraints);
		

		GridBagConstraints footerConstraints  = new GridBagConstraints();
		footerConstraints.weightx = 1.0;
		footerConstraints.weighty = 0.0;
		footerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		footerConstraints.gridheight = 1;
		footerConstraints.fill = GridBagConstraints.BOTH;
		footerConstraints.insets = new Insets(2,2,2,2);
		menuContainer.add(footer, footerConstraints);

		return menuContainer;
	}
	

	/**
	 * Places the components left to right at their preferred widths and uses empty JPanel fillers
	 * to push them into place. RIGHT adds a leading filler with weightx 1, LEFT adds a trailing
	 * one, and CENTER adds both with 0.5 each. Any other value adds no filler, so every weight
	 * stays 0 and GridBagLayout leaves the spare width at both outer edges of the row. A null
	 * array throws NullPointerException in the loop.
	 */
	public static JPanel createHorizontalLayout(JComponent[] components, int xAlignment){
		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());

		if( xAlignment == SwingConstants.RIGHT || xAlignment == SwingConstants.CENTER ) {
			GridBagConstraints filler0  = new GridBagConstraints();
			// With CENTER in a 400-pixel row whose components need 100, the 300 pixels left over
			// are split 0.5/0.5, so each filler gets 150.
			filler0.weightx = SwingConstants.RIGHT == xAlignment ? 1.0 : 0.5;
			filler0.weighty = 0.0;
			filler0.gridwidth = 1;
			filler0.gridheight = 1;
			filler0.fill = GridBagConstraints.BOTH;
			filler0.insets = new Insets(2,2,2,2);
			container.add(new JPanel(), filler0);
		}
		for (JComponent component : components) {
			GridBagConstraints c  = new GridBagConstraints();
			// A weightx of 0 keeps each component at its preferred width, and a gridwidth of 1
			// keeps the components on the same row.
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(2,2,2,2);
			container.add(component, c);
		}

		if( xAlignment == SwingConstants.LEFT || xAlignment == SwingConstants.CENTER) {
			GridBagConstraints filler0  = new GridBagConstraints();
			filler0.weightx = SwingConstants.LEFT == xAlignment ? 1.0 : 0.5;
			filler0.weighty = 0.0;
			// The trailing filler uses REMAINDER to close the row. Under RIGHT no cell closes the
			// row, but that causes no problem because the panel has only one row.
			filler0.gridwidth = GridBagConstraints.REMAINDER;
			filler0.gridheight = 1;
			filler0.fill = GridBagConstraints.BOTH;
			filler0.insets = new Insets(2,2,2,2);
			container.add(new JPanel(), filler0);
		}
		
		return container;
	}

	/**
	 * creates a line layout with the provided components occupying their needed space until the last one, which
	 * takes all available space
	 * todo: we could handle the cases where greedy is first and/or components are expanding...
	 * @param components
	 * @param lastComponent
	 * @return
	 */
	public static JPanel createHorizontalLayout(JComponent[] components, JComponent lastComponent){
		JPanel container = new JPanel();
		container.setLayout(new GridBagLayout());
		
		for (JComponent component : components) {
			GridBagConstraints c  = new GridBagConstraints();
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(2,2,2,2);
			container.add(component, c);
		}

		GridBagConstraints c  = new GridBagConstraints();
		// The last component is the only cell with a nonzero weightx, so it takes all the spare
		// width. REMAINDER closes the row. An empty components array leaves lastComponent alone
		// filling the row.
		c.weightx = 1;
		c.weighty = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2,2,2,2);
		container.add(lastComponent, c);

		return container;
	}
}
