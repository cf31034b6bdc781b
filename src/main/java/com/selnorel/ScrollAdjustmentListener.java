/*
 * Keeps the scrollable items of an OutlookBarPane in step with its scroll bar. Each event is
 * measured against the pane's lastValue. A move of zero, or of at least an item's row height, sets
 * that item to the same fraction of the scroll-bar maximum. Smaller moves scroll one row, and only
 * once the knob is released. Every section body is then revalidated.
 */
package com.selnorel;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollAdjustmentListener
    implements AdjustmentListener {

    ScrollAdjustmentListener(OutlookBarPane tray) {
        this.outlookBar = tray;
    }

    public void adjustmentValueChanged(AdjustmentEvent adjustmentevent) {
        int value = adjustmentevent.getValue();
        int delta = value - outlookBar.lastValue;

        boolean adjusting = outlookBar.scrollBar.getModel().getValueIsAdjusting();
        // With value 50 and maximum 200, f is 0.25.
        float f = (float) (value * 1.0D / (double) outlookBar.scrollBar.getMaximum());

        for (int j = 0; j < outlookBar.scrollableItems.size(); j++) {
           ScrollableItem item = (ScrollableItem) outlookBar.scrollableItems.get(j);
           int rowHeight = item.rowHeight;
           int distance = delta >= 0 ? delta : - delta;

           if (distance >= rowHeight) {
               item.setScrollPercent(f);
           } else {
               if (distance <= 0)
                   item.setScrollPercent(f);
               else if (!adjusting) {
                   // small step released: scroll a single row in the drag direction
                   int direction = delta > 0 ? 1 : 0;
                   if (direction > 0)
                       item.setScrollOneRow(true);
                   else
                       item.setScrollOneRow(false);
               }
           }
        }

        for(int i2 = 0; i2 < outlookBar.sections.size(); i2++) {
            BarSection barsection = (BarSection)outlookBar.sections.get(i2);
            barsection.getBody().revalidate();
        }
        // Updated even when a small drag changed no item, so the next event measures from here.
        outlookBar.lastValue = value;
    }

    private final OutlookBarPane outlookBar;
}
