package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 *container for UI items. manages rendering/navigation of items in
 *singular representation. handles focus-switching implicitly.
 */
public final class ItemContainer implements Callback, EventListener {
    /**
     * list of UI items
     */
    private Vector items;
    private FixedItem fixedItem;
    private Item pressedItem = null;
    private int width = 0;
    private int height = 0;

    /**
     * key handler
     */
    private KeyMap keys;

    private Hashtable itemsByKey;
    private final Item scrollPane;
    private boolean scrolling = false;
    private boolean scrolledByKey;
    private EventListener listener;

    /**
     * creates an ItemContainer with the specified dimensions
     * @param w The desired width of the container to create.
     * @param h The desired height of the container to create.
     * @param listener object which will receive event notifications
     */
    public ItemContainer(int w, int h, EventListener listener) {
        width = w;
        height = h;
        items = new Vector();
        keys = KeyMap.getInstance();
        this.listener = listener;
        itemsByKey = new Hashtable();
        // The scroll pane is built once and sized from the screen width, not from w. It joins the
        // item list only while the content overflows.
        scrollPane = new DefaultScrollPane(keys.getScreenWidth() > 240);
        scrolledByKey = false;
    }

    /**
     * adds an item to the container and selects it if it is focusable and
     * nothing is selected yet. items are laid out in a simple stack.
     * @param item The Item object to add to the container.
     */
    public final void addItem(Item item) {

        // Appended items stack top-down in insertion order. That order is also the order focus
        // moves in.
        items.addElement(item);
        // Routes the item's events to handleEvent here.
        item.setCallback(this);

        // Only the first focusable item to arrive takes the selection. Items added after that
        // never take it over.
        if(findSelectedItem() == null) {

            if (item.isFocusable())
                item.setSelected(true);
        }

        // Relayout after every add, so bounds are current before the next render or pointer hit
        // test.
        relayout();
    }

    /**
     * this method sets the indicated fixed item for this container. when
     * the container scrolls, the fixed item is laid out at the bottom of
     * the container.
     * @param item The FixedItem object to set for this container.
     */
    public final void setFixedItem(FixedItem item) {
        this.fixedItem = item; 
        // fixedItem is assigned before addItem, because relayout picks the fixed item out by
        // reference. The fixed item also stays in the list, so it takes part in navigation.
        addItem(item);
    }

    /**
     * sets the indicated UI Widget as focused, and all others in
     * this container as unfocused
     * @param item The item to focus.
     */
    public final void focusItem(Item item) {
        Item target = null;

        /* get the indicated item */
        for(int x = 0; x < items.size() && target == null; x ++)
        {
            Item curElement = (Item)items.elementAt(x);

            // Matching uses equals. If the item is not in this container, nothing changes and the
            // current selection stays.
            if(curElement.equals(item)) {
                target = curElement;
            }
        }

        /* make sure we got an item */
        if(target != null) {
            // The old selection is cleared before the target is set. If the target was already
            // selected, it ends up reselected.
            Item curElement;

            /* reset all other items */
            if((curElement = findSelectedItem()) != null)
                curElement.deselect();

            /* set the new item */
            target.setSelected(true);
        }

    }

    /**
     * this method allows external focus control. it selects the indicated
     * displayed item. the index assumes that only selectable items are
     * displayed; other items are ignored
     */
    public final void selectVisibleIndex(int index) {

        // The bound is the whole list size, but the index counts only visible focusable items. An
        // index in range that passes the last such item leaves nothing selected, since the old
        // selection is cleared first.
        if(index < 0 || index >= items.size())
            return;

        Item temp;

        /* deselect everything */
        if((temp = findSelectedItem()) != null)
            temp.deselect();

        // Counts only visible focusable items, so indexes match those returned by getFocusedIndex.
        int count = 0;

      /* find the indicated item */
      for(int x = 0; x < items.size(); x ++) {
        /* if this item is selectable */
        if(((Item)items.elementAt(x)).isFocusable() &&
        /* and visible */
           ((Item)items.elementAt(x)).isVisible() ) {

          /* and this is the one desired */
          if(count == index) {
              /* select it */
              ((Item)items.elementAt(x)).setSelected(true);

              x = items.size(); // end search
          }

          count ++;
        }
      }

    }

    /**
     * sets the focused state of the indicated item. when a selected item
     * loses focus, the selection moves on to the next selectable item.
     * @param item The item whose focused state changes.
     * @param select true if the item is focused, false otherwise
     */
    public final void selectItem(Item item,
                                 boolean select) {
        Item selected;

        // Only acts when a selected item loses focus. Gaining focus just updates the flag below.
        if(!select &&
           item.isSelected()) {

            /* select the item immediately following this one in the list */

            /* determine if the last item in the list has divider functionality */
            Item lastItem = null;

            /* search for the last visible, selectable item */
            for(int y = items.size() - 1; y >= 0; y--) {
                if(((Item)items.elementAt(y)).isFocusable() &&
                   ((Item)items.elementAt(y)).isVisible()) {
                    lastItem = (Item)items.elementAt(y);
                    // Stops the loop at the last visible focusable item.
                    y = -1;
                }
            }

            /* determine navigation policy */
            int navMode = 1;
            // If the last visible focusable item is movable, the selection moves backwards (2).
            // Otherwise it moves forwards (1).
            if(lastItem != null &&
               lastItem.isMovable() )
                navMode = 2;

            // Deselect before searching. findNextItem wraps around, so when this is the only
            // visible focusable item, it gets selected again.
            item.deselect();

            selected = findNextItem(navMode, item);
            selected.setSelected(true);
        }

        // Applies in both cases, after any selection change.
        item.setFocused(select);
        relayout();
    }

    /**
     * sets the size of the container.
     * @param w The desired width of the container.
     * @param h The desired height of the container.
     */
    public final void setSize(int w, int h) {
        this.width = w;
        this.height = h;

        relayout();
    }

    /**
     * handles a single pointer event
     * @param x x-coordinate of the pointer event
     * @param y y-coordinate of the pointer event
     * @param action event type; on 1 or 2 the item under the pointer is
     * looked up first
     * @return true if the event has been handled, false otherwise
     */
    public final boolean handlePointer(int x, int y, int action) {
        // Defaults to true, so an event with no target still counts as handled.
        boolean consumed = true;

        // Only actions 1 and 2 hit-test. Any other action goes to the item found by the last 1 or
        // 2 event.
        if(action == 1 ||
           action == 2) {

            /* search for the indicate object */
            for(int c = items.size() - 1; c >= 0; c--) {

                Item temp = ((Item)items.elementAt(c));

                // While scrolling, the items other than the scroll pane and the fixed item lie in
                // content coordinates, so the pointer is moved by the scroll position for them.
                int hitY = y;
                if(scrolling && temp != scrollPane && temp != fixedItem)
                    hitY += ((ScrollPane)scrollPane).getScrollPosition();

                /* if we're visible, or if we're the fixed item */
                if((temp.isVisible() ||
                   temp == fixedItem) &&

                   /* and the pointer is in our bounds */
                   hitY >= temp.getY() &&
                   hitY <= (temp.getY() +
                         temp.getHeight()) &&
                   x >= temp.getX() &&
                   x <= (temp.getX() +
                         temp.getWidth()) ) {

                    /* no actual action here, as we don't know if the
                       action will be forwarded to child */
                    pressedItem = temp;

                    // Ends the search at the first hit.
                    c = -1; // end search
                }

            }

        }

        /* make sure the selection is correct */
        if(findSelectedItem() != pressedItem &&
           findSelectedItem() != null &&
           pressedItem != null &&
           pressedItem.isFocusable() )
            findSelectedItem().deselect();

        // The scroll pane gets y relative to its own top. Clearing scrolledByKey stops the next
        // render from pulling the view back to the selected item after a drag.
        if(pressedItem == scrollPane) {
            /* forward the event to the child */
            consumed =
                pressedItem.handlePointer(x,
                                                  y -
                                                  pressedItem.getY(),
                                                  action);
            /* prevent the scroll to follow this selection */
            scrolledByKey = false;
        }
        else if(pressedItem != null) {
            /* when the container is scrolled, compensate for the offset */
            int scrollAdjust = 0;
            // Other items get y in content coordinates: the scroll position is added while
            // scrolling.
            if(scrolling)
              scrollAdjust = ((ScrollPane)scrollPane).getScrollPosition();

            /* otherwise, forward the event to the child */
            consumed =
                pressedItem.handlePointer(x,
                                                  y -
                                                  pressedItem.getY() +
                                                  scrollAdjust,
                                                  action);
        }

        return consumed;
    }

    /**
     * sets the event listener of this container
     * @param listener The new event listener for this container.
     */
    public final void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * sets whether the object implementing this interface is
     * focused.
     * @param isFocused true if the object implementing this interface is focused, false otherwise.
     */
    public final void setFocused(boolean isFocused) {
        /* doesn't get focused */
    }

    /**
     * Gets the height available to the items.
     * @return the view height of the scroll pane while scrolling, the container height otherwise.
     */
    public final int getScrollHeight() {
        if (scrolling) {
            return ((ScrollPane) scrollPane).getViewHeight();
        }
        else {
            return height;
        }
    }

    public final Object getAttribute(int index) {
        return null;
    }

    /**
     * handles a single key press event
     * @param key key code
     * @return true if the event has been handled, false otherwise
     */
    public final boolean handleKey(int key) {
        Item selected;
        boolean result = true;
        boolean delegate = false;

        // Key delegates are looked up by the decimal string of the key code.
        String keyStr = String.valueOf(key);

        /* special key handling */
        if(itemsByKey.containsKey(keyStr)) {
            /* get the delegate */
            Item delegateItem;

            if((delegateItem =
                (Item)itemsByKey.get(keyStr)) != null) {

                /* forward the key to the delegate */
                result = delegateItem.handleKey(key);

                // A delegate takes the key on its own. The selected item never sees it.
                delegate = true;
            }
        }

        /* prevent message from being forwarded if we handled it */
        if(!delegate &&
           (selected = findSelectedItem()) != null) {

            /* handle navigation */
            if(keys.isKey(key,
                          new int[] { 222 })) {

                // Tells the next render to scroll the selected item into view.
                scrolledByKey = true;

                if (selected.isMovable()) {
                    /* move to next item */
                    selected.setSelected(false);
                    // A movable item hands the key over to navigation. The selection advances,
                    // wrapping at the end of the list.
                    findNextItem(1, selected).setSelected(true);
                }
                else {
                    /* forward the key to the item */
                    result = selected.handleKey(key);
                }
            }
            else if(keys.isKey(key,
                               new int[] { 221 })) {

                scrolledByKey = true;

                // An expandable item hands the key over to navigation. The previous item in wrap
                // order is selected.
                if (selected.isExpandable()) {
                    /* move to previous item */
                    selected.setSelected(false);
                    findNextItem(2, selected).setSelected(true);
                }
                else {
                    /* forward the key to the item */
                    result = selected.handleKey(key);
                }
            }
            else if(keys.isKey(key,
                               new int[] { -201,
                                           -202 } )) {

                /* if we have a fixed item, handle key presses */
                if (fixedItem != null)
                    selected = fixedItem;

                // When a fixed item exists, these keys always go to it, whatever is selected.
                result = selected.handleKey(key);
            }
            else {
                /* forward the key to the item */
                result = selected.handleKey(key);
            }
        }

        // Stays true when there is neither a delegate nor a selected item.
        return result;
    }

    /** returns true if the provided coordinates are within the bounds of
        the fixed item */
    public final boolean isOverFixedItem(int x, int y) {
        // Requires a fixed item to have been set. The edges count as inside.
        if (y < fixedItem.getY() ||
            y > (fixedItem.getY() +
                 fixedItem.getHeight()) ||
            x < fixedItem.getX() ||
            x > (fixedItem.getX() +
                 fixedItem.getWidth()) )
            return false;
        else
            return true;
    }

        /**
         * renders the visible items; while scrolling, only the viewport
         * and the scroll pane are returned
         */
        public final Image render() {
            // Starts at container size. While scrolling, the height grows to the full content
            // height, so items below the fold can be drawn.
            int renderWidth = width;
            int renderHeight = height;

      /* when the container is scrolled, we need to render a larger
         buffer, to accomodate the entire listed items (they may extend
         beyond the dimensions of this container) */
      if (scrolling)
          renderHeight = ((ScrollPane)scrollPane).getContentHeight();

      Image image = Image.createImage(renderWidth,
                                      renderHeight);
            Graphics g = image.getGraphics();

            // Fills the whole buffer with colour mode 1 before items are drawn over it.
            ArrayUtil.applyColor(1, g);
      g.fillRect(0,
                                    0,
                 renderWidth + 1,
                                  renderHeight + 1);

      try {

             // The fixed item and the scroll pane are skipped in this loop.
             for(int x = 0; x < items.size(); x ++) {
                   Item temp = ((Item)items.elementAt(x));

                         /* handle basic rendering */
                   if(temp.isVisible() &&
                      !temp.equals(fixedItem) &&
                      !temp.equals(scrollPane)) {
                         // Items are drawn at their layout positions in content coordinates.
                         g.drawRegion(temp.render(),
                                                      0, 0,
                                         temp.getWidth(),
                                               temp.getHeight(),
                                 Sprite.TRANS_NONE,
                                                         temp.getX(),
                                       temp.getY(),
                                         Graphics.LEFT |
                                     Graphics.TOP);
                   }
             }

        if (scrolling) {
            /* shift the displayed viewport, and render the scroll
               pane */

            Image compositeImage =
                Image.createImage(width,
                                  height);
            Graphics compG = compositeImage.getGraphics();

            // The viewport excludes the strip at the bottom that the fixed item occupies.
            int renderAreaHeight = height;

            if (fixedItem != null &&
                fixedItem.isVisible())
                renderAreaHeight -= fixedItem.getHeight();

            /* keep the selected item in view after key navigation */
            if (scrolledByKey) {
                Item selectedItem = findSelectedItem();

                int startPos = 0;
                                int endPos = 0;

                                // The shown span of the selected item in content coordinates, from
                                // y + scroll offset to y + content end.
                                startPos = selectedItem.getY() +
                                    selectedItem.getScrollOffset();
                                endPos = selectedItem.getY() +
                            selectedItem.getContentEnd();

                // Worked example: item at y 100, content end 40, scroll position 0, viewport 120.
                // endPos is 140, which is past 120, so scrollBy gets 140 - 120 + 5 = 25. The 5
                // keeps a small margin.
                int upScroll = ((ScrollPane)scrollPane).getScrollPosition();

                /* determine which point of the selected item is
                   off-screen */
                if (startPos < upScroll) {
                    /* scroll up to the start of the item */
                    ((ScrollPane)scrollPane).scrollBy(startPos - 5);
                }
                else if (endPos >
                                     upScroll +
                                renderAreaHeight) {
                                    ((ScrollPane)scrollPane).
                                        scrollBy(endPos - renderAreaHeight + 5);
                }
            }

            /* render the offset (usually 0) into the viewport */
                 compG.drawRegion(image,
                                          0,
                              ((ScrollPane)scrollPane).getScrollPosition(), // U/D scroll
                                         width,
                                 renderAreaHeight,
                                 Sprite.TRANS_NONE,
                              0, 0,
                                         Graphics.LEFT |
                                         Graphics.TOP);

            /* render the scrollbar */
            compG.drawRegion(scrollPane.render(),
                                         0,
                                         0,
                         scrollPane.getWidth(),
                         scrollPane.getHeight(),
                         Sprite.TRANS_NONE,
                                         scrollPane.getX(),
                         scrollPane.getY(),
                                         Graphics.LEFT |
                                         Graphics.TOP);

            // The returned image is the width × height composite, not the taller content buffer.
            image = compositeImage;
        }

      } catch (Exception e) {

      }
      return image;
  }

  /**
   * Gets whether the object implementing this interface is visible.
   * @return true if the object implementing this interface is visible, false otherwise.
   */
  public final boolean isVisible() {
      return true;
  }

  /**
   * Returns the width of the scroll bar
   * @return the width of the scroll bar
   */
  public final int getWidth() {
      return ((ScrollPane)scrollPane).getBarWidth();
  }

  /**
   * Dispatches an event to the listener of this container. a null event
   * triggers a relayout instead. Bounds events get their unset values
   * filled in from this container and are sent with this container as
   * their source.
   * @param e The event object.
   * @param source The object notifying this event.
   * @param type The type of event being notified.
   */
  public final void handleEvent(Object e,
                                  Callback source,
                                  int type) {
      // A null event only triggers a relayout. It is never forwarded to the listener.
      if(e == null) { /* layout event */
        relayout();
      }
      else {
      /* is this a bounds event? */
      if(e.getClass().equals(Bounds.loadClass())) {
        Bounds eventObj = (Bounds)e;

        // Defaults are filled in only when enabled is false. Negative x and y become 0, and width
        // or height of zero or less become this container's size.
        if(!eventObj.enabled) {
          if(eventObj.x < 0) eventObj.x = 0;
          if(eventObj.y < 0) eventObj.y = 0;
          if(eventObj.width <= 0) eventObj.width = width;
          if(eventObj.height <= 0) eventObj.height = height;
        }

          // Only Bounds events are re-sourced to this container. All other events keep the
          // original source.
          source = this;
        }

        // A listener must be set for any non-null event.
        listener.handleEvent(e,
                               source,
                               type);
      }
    }

  /**
   * Not used by this container.
   * @param message The widget passed in.
   */
  public final void onMessage(Widget message) {
      /* N/A */
  }

  /**
   * performs the layout of the items in this container. this method
   * adjusts the height of stretchable items to properly fill the space
   * assigned to this container.
   */
  private void relayout() {
     Item temp;

     int yLayoutOffset = 0;
    int expandItemCount = 0;

    /* pass 1 - figure out which items can expand */
    for(int x = 0; x < items.size(); x ++) {

      temp = ((Item)items.elementAt(x));
           // Pass 1 stacks every visible item except the scroll pane at full width, the fixed item
           // included.
           if(temp.isVisible() &&
          !temp.equals(scrollPane)) {

        if(temp.isStretchable())
          expandItemCount ++;

        temp.setWidth(width);

        /* layout the item */
        temp.setBounds(0,
                       yLayoutOffset,
                       width,
                       temp.getRequiredHeight());

        // Stretchable items are laid out in pass 2, once their final height is known.
        if(!temp.isStretchable())
            temp.layout();

        yLayoutOffset +=
          (temp.getRequiredHeight());
      }
    }

    /* check to see if we need the vscrollbar */
    if((height -
        yLayoutOffset) <
       0) {
        // On overflow, everything is laid out again at the width left beside the scroll bar.
        // Narrower text may wrap into more height.
        yLayoutOffset = 0;
        for(int x = 0; x < items.size(); x ++) {
            temp = ((Item)items.elementAt(x));

            /* make permanent fixed item */
            if (temp == fixedItem) {
                if (temp.isVisible()) {
                    /* layout the fixed item always at the very bottom of the page */
                    temp.setBounds(temp.getX(),
                                   height - temp.getHeight(),
                                   temp.getWidth(),
                                   temp.getHeight());

                    // The pinned fixed item still counts toward the total height.
                    yLayoutOffset += temp.getHeight();
                }
            }

            /* skip the scroll pane */
            else if(temp.isVisible() &&
                    !(temp.equals(scrollPane))) {

                /* update wrappable items for proper resize */
                temp.setWidth(width - ((ScrollPane)scrollPane).getBarWidth());

                /* layout the item, scrollbar-innoculated, stacked at its new height */
                temp.setBounds(temp.getX(),
                               yLayoutOffset,
                               width - ((ScrollPane)scrollPane).getBarWidth(),
                                   temp.getRequiredHeight());

                /* inform the item it's been resized */
                temp.layout();

                /* determine height */
                yLayoutOffset +=
                    (temp.getHeight());
           }
        }

        /* the items still do not fit beside the scroll bar: scroll */
        if((height -
            yLayoutOffset) < 0) {
            int scrollHeight = height;

            if (fixedItem != null &&
                fixedItem.isVisible()) {
                scrollHeight -=
                    fixedItem.getHeight();

                /* reduce request to omit static region */
                yLayoutOffset -=
                    fixedItem.getHeight();
            }

            /* update the scroll height */
             ((ScrollPane)scrollPane).
                 setContentSize(yLayoutOffset,
                                   scrollHeight);

            /* configure the scroll pane */
            scrollPane.setBounds(width -
                                        ((ScrollPane)scrollPane).
                                        getBarWidth(),
                                        0,
                                 ((ScrollPane)scrollPane).
                                     getBarWidth(),
                                 scrollHeight);

            /* the scroll pane is already inserted */
            if (scrolling)
                return;

            /* insert the scroll pane into the content */
            scrolling = true;
            // Appended last, so hit testing finds it first.
            items.addElement(scrollPane);
            scrollPane.setCallback(this);

            // Pass 2 is skipped while scrolling, so stretchable items do not grow.
            return;
        }

        /* turn off scroll pane */
        else if (scrolling) {
            // The narrower layout fits after all, so the scroll pane is removed.
            items.removeElement(scrollPane);
            scrolling = false;
        }

        /* center alignment of item in container */
        for(int x = 0; x < items.size(); x ++) {

          temp = ((Item)items.elementAt(x));

          /* skip the scroll pane */
          if(!temp.isVisible() ||
             temp.equals(scrollPane) ||
             temp == fixedItem)
            continue;

          // Centres the narrowed items. With a bar 8 wide, x moves right by 4. The fixed item is
          // not shifted.
          temp.setBounds(temp.getX() +
                             ((ScrollPane)scrollPane).
                                 getBarWidth() / 2,

                             temp.getY(),
                             temp.getWidth(),
                             temp.getHeight());
        }

        // The narrower layout is kept and pass 2 is skipped.
        return;
    }

    /* pass 2 - share the free space among the stretchable items; the
       first one also takes the remainder */
    if (expandItemCount > 0 &&
        (height -
         yLayoutOffset) >
        0) {

          // Worked example: 23 free pixels over 3 stretchable items gives 7 each with a remainder
          // of 2. The first item gets 9 and the others get 7.
          int extraHeight = (height - yLayoutOffset) / expandItemCount;
          int extraRemainder = (height - yLayoutOffset) % expandItemCount;
          int yPos = 0;
          int stretchedCount = 0;

          for(int x = 0; x < items.size(); x ++) {
              temp = ((Item)items.elementAt(x));

              if(temp.isVisible()) {
                  if(temp.isStretchable()) {
                      if(stretchedCount == 0) {
                          temp.setWidth(temp.getWidth());
                          temp.setBounds(0,
                                         yPos,
                                         temp.getWidth(),
                                         temp.getHeight() + extraHeight + extraRemainder);
                          temp.layout();
                      }
                      else {
                          temp.setWidth(temp.getWidth());
                          temp.setBounds(0,
                                         yPos,
                                         temp.getWidth(),
                                         temp.getHeight() + extraHeight);
                          temp.layout();
                      }

                      stretchedCount ++;
                  }
                  else {
                      // Non-stretchable items are restacked below the grown ones.
                      temp.setBounds(0,
                                     yPos,
                                     temp.getWidth(),
                                     temp.getHeight());
                  }

                  // Uses the height after setBounds, so grown items push later items down.
                  yPos += temp.getHeight();
              }
          }
    }

    /* turn off scroll pane */
    if (scrolling) {
            // Everything fits at full width, so no scroll pane is needed.
            items.removeElement(scrollPane);
        scrolling = false;
    }

  }

  /**
   * finds the Widget with a currently-selected state
   * @return The Widget with a currently-selected state.
   */
  private Item findSelectedItem() {
      Item temp = null;

    // Returns the first selected item in list order, or null when none is selected.
    for(int x = 0; x < items.size(); x ++)
      if(((Item)items.elementAt(x)).isSelected()) {
              temp = ((Item)items.elementAt(x));

              x = items.size(); /* end search */
        }

      return temp;
  }

  /**
   * returns the index of the selected item among the visible selectable
   * items, or -1 if none is selected
   */
  public final int getFocusedIndex() {
      // Stays -1 if nothing is selected, or if the selected item is hidden or not focusable.
      int visIndex = -1;

      int count = 0;

      /* find the indicated item */
      for(int x = 0; x < items.size(); x ++) {
          /* if the item is selectable */
          if(((Item)items.elementAt(x)).isFocusable() &&
             /* and visible */
             ((Item)items.elementAt(x)).isVisible() ) {

              /* and focused */
              if(((Item)items.elementAt(x)).isSelected()) {
                  visIndex = count;

                  x = items.size(); // end search
              }

              count ++;
          }
      }

      return visIndex;
  }

  /**
   * gets the next Item in the specified direction, starting from the
   * position of the source.
   * @param direction The direction to search: 1 for down, 2 for up.
   * @param source The Widget which is the source of the event.
   * @return The next Item in the specified direction.
   */
  private Item findNextItem(int direction,
                            Callback source) {

      int nextIndex;
    Item returnItem = null;

    // Requires at least one visible focusable item. The loop below ends only when it finds one.
    nextIndex = items.indexOf(source);

    /* search for the next selectable entry in the given direction */
    while(returnItem == null) {

      // Both directions wrap around the list. Any direction other than 1 or 2 leaves the index
      // where it is.
      if(direction ==
         1) { // down

        if(nextIndex ==
           (items.size() - 1))
          nextIndex = 0;
        else
          nextIndex ++;
      }
      else if(direction ==
              2) { // up

        if(nextIndex == 0)
          nextIndex = (items.size() - 1);
        else
          nextIndex --;
      }

      /* ensure the target is selectable and visible */
      if(((Item)items.elementAt(nextIndex)).isFocusable() &&
         ((Item)items.elementAt(nextIndex)).isVisible() )
                returnItem = ((Item)items.elementAt(nextIndex));
      }

        return returnItem;
  }

}
