/*
 * When Enter (key code 10) is pressed, the filter field's text is applied to the simulator
 * container panel. The filter panel's page display is then updated from the container's total page
 * count and current page. The panel keeps the last filter applied, so a new filter that extends it
 * can be applied to the current result instead of from scratch.
 */
package com.fenbetix.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FilterKeyListener extends KeyAdapter
{
  FilterKeyListener(FilterPanel panel)
  {
    this.panel = panel;
  }

  public void keyPressed(KeyEvent event)
  {
    if (event.getKeyCode() == 10) {
      String str = FilterPanel.getFilterField(panel).getText();
      applyFilter(str);
    }
  }

  public void keyReleased(KeyEvent event) {
  }

  private void applyFilter(String filter) {
    int i = SimulatorMain.mode;
    SimulatorContainerPanel containerPanel = SimulatorMain.getSimulatorContainerPanel();
    // In mode 0, a full filter runs when there is no previous filter, when the previous filter is
    // empty, or when the new text does not start with the previous one.
    String lastFilter = FilterPanel.getLastFilter(panel);
    if (i == 0) {
      if (lastFilter == null) {
        containerPanel.doFilter(filter, 2, false);
        FilterPanel.setLastFilter(panel, filter);
        panel.setPageIndex(containerPanel.getTotalPageNums(), containerPanel.getCurrentPageIndex());
        return;
      }
      lastFilter = FilterPanel.getLastFilter(panel);
    }
    int j = lastFilter.length();
    if (i == 0) {
      if (j <= 0) {
        containerPanel.doFilter(filter, 2, false);
        FilterPanel.setLastFilter(panel, filter);
        panel.setPageIndex(containerPanel.getTotalPageNums(), containerPanel.getCurrentPageIndex());
        return;
      }
      // j becomes 0 only when the new filter begins with the previous one.
      j = filter.indexOf(FilterPanel.getLastFilter(panel));
    }
    if (i == 0) {
      if (j != 0) {
        containerPanel.doFilter(filter, 2, false);
        FilterPanel.setLastFilter(panel, filter);
        panel.setPageIndex(containerPanel.getTotalPageNums(), containerPanel.getCurrentPageIndex());
        return;
      }
      j = filter.length();
    }
    // a filter that extends the previous one is applied to the current result
    if (j > FilterPanel.getLastFilter(panel).length()) {
      containerPanel.doFilter(filter, 2, true);
      if (i != 0)
        containerPanel.doFilter(filter, 2, false);
    } else {
      containerPanel.doFilter(filter, 2, false);
    }
    // The filter is saved after each application, so the next Enter compares against it.
    FilterPanel.setLastFilter(panel, filter);
    panel.setPageIndex(containerPanel.getTotalPageNums(), containerPanel.getCurrentPageIndex());
  }

  final FilterPanel panel;
}
