/*
 * A synchronized hash map from primitive long keys to objects, chaining entries in 256 fixed
 * buckets chosen by the low eight bits of the key. New entries are pushed at the head of their
 * chain, lookups walk the chain, and removal unlinks a node with the help of a placeholder that
 * tracks the previous node. Put and remove keep the count in step, and keys uses it to size its
 * array. Constructing a map also runs Bootstrap.go and the evaluation time check, which can end
 * the process.
 */
package com.fenbetix.util;

import java.io.Serializable;

import javax.swing.JOptionPane;

public class LongKeyMap implements Serializable {
   private int count;
   /**
    * The table always has 256 slots because bucketIndex masks with 255; changing the length also
    * means changing that mask.
    */
   private LongKeyMapEntry[] buckets;

   public LongKeyMap() {
      super();
      int mode = ErrorLog.mode;
      this.count = 0;
      this.buckets = new LongKeyMapEntry[256];
      Bootstrap.go();
      // Evaluation license: quit once the trial period is over or the clock was set back
      long elapsed = System.currentTimeMillis() - 1486501144085L;
      if (mode != 0) {
         System.exit(Long.compare(elapsed, 10368000000L));
      }
      if (elapsed > 10368000000L || elapsed < 0L) {
         JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
         System.exit(1);
      }

   }

   /**
    * If the key exists only its value is replaced, so a duplicate key never adds a second node;
    * otherwise a new head entry is inserted and count grows by one.
    */
   public synchronized void put(long key, Object data) {
      int mode = ErrorLog.mode;
      int index = bucketIndex(key);
      LongKeyMapEntry head = this.buckets[index];
      LongKeyMapEntry entry = head;
      if (mode == 0) {
         if (head == null) {
            this.buckets[index] = new LongKeyMapEntry(this, key, data, null);
            ++this.count;
            return;
         }

         entry = this.findEntry(key, head);
         if (entry == null) {
            // The new entry links to the old head, so the newest key in a bucket is found first.
            this.buckets[index] = new LongKeyMapEntry(this, key, data, head);
            ++this.count;
            return;
         }
      }

      entry.data = data;
   }

   /**
    * Returns null both for a missing key and for a key stored with a null value. The head is
    * checked directly before findEntry walks the rest of the chain.
    */
   public synchronized Object get(long key) {
      int mode = ErrorLog.mode;
      int index = bucketIndex(key);
      LongKeyMapEntry entry = this.buckets[index];
      if (mode != 0) {
         return entry;
      }
      if (entry == null) {
         return null;
      }
      if (entry.key == key) {
         return entry.data;
      }

      entry = this.findEntry(key, entry.next);
      if (entry == null) {
         return null;
      }
      return entry.data;
   }

   /**
    * Returns the removed value, or null when the key is absent; count drops only when a node is
    * actually unlinked.
    */
   public synchronized Object remove(long key) {
      int mode = ErrorLog.mode;
      int index = bucketIndex(key);
      LongKeyMapEntry head = this.buckets[index];
      LongKeyMapEntry previous = head;
      if (mode == 0) {
         if (head == null) {
            return null;
         }

         if (head.key == key) {
            this.buckets[index] = head.next;
            --this.count;
            return head.data;
         }

         // Placeholder whose next ends up on the node before the match
         previous = new LongKeyMapEntry(this, 0L, (Object)null, head);
      }

      // Afterwards previous.next points to the node right before the match, or still to head when
      // the match is head.next.
      LongKeyMapEntry found = this.findEntryAndUnlink(key, head.next, previous);
      if (mode != 0) {
         return found;
      }
      if (found == null) {
         return null;
      }

      --this.count;
      // Trace for chain A, B, C when removing C: previous.next ends on B, and B.next becomes
      // C.next, which is null.
      previous.next.next = found.next;
      return found.data;
   }

   public int size() {
      return this.count;
   }

   /**
    * The array has exactly count slots, filled bucket by bucket and newest-first within a chain,
    * so keys come out neither sorted nor in insertion order.
    */
   public synchronized long[] keys() {
      int mode = ErrorLog.mode;
      int position = 0;
      long[] result = new long[this.count];
      int index = 0;
      while (index < this.buckets.length) {
         for (LongKeyMapEntry entry = this.buckets[index]; entry != null; entry = entry.next) {
            result[position++] = entry.key;
            if (mode != 0) {
               break;
            }
         }

         ++index;
         if (mode != 0) {
            return result;
         }
      }

      return result;
   }

   /**
    * An empty map returns at once; otherwise count is reset and a fresh 256-slot table drops every
    * entry.
    */
   public synchronized void clear() {
      LongKeyMap map = this;
      if (ErrorLog.mode == 0) {
         if (map.count <= 0) {
            return;
         }

         this.count = 0;
         map = this;
      }

      map.buckets = new LongKeyMapEntry[256];
   }

   /**
    * Keys 1, 257 and -255 all land in bucket 1; the mask keeps negative keys inside 0 to 255 as
    * well.
    */
   private static final int bucketIndex(long key) {
      return (int)key & 255;
   }

   private LongKeyMapEntry findEntry(long key, LongKeyMapEntry entry) {
      int mode = ErrorLog.mode;
      while (entry != null) {
         if (key == entry.key) {
            return entry;
         }

         entry = entry.next;
         if (mode != 0) {
            break;
         }
      }

      return null;
   }

   /**
    * Sets previous.next to each non-matching node it passes so the caller can unlink the match;
    * returns null when the key is not in the chain.
    */
   private LongKeyMapEntry findEntryAndUnlink(long key, LongKeyMapEntry entry, LongKeyMapEntry previous) {
      int mode = ErrorLog.mode;
      while (entry != null) {
         if (key == entry.key) {
            return entry;
         }

         previous.next = entry;
         entry = entry.next;
         if (mode != 0) {
            break;
         }
      }

      return null;
   }
}
