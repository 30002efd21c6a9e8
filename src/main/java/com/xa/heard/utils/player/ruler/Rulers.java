/*
 * Four shared Rule objects turn a current position and a list size into the position to play next
 * or before, using -1 for none. Every order gives -1 on an empty list. The single loop asks the
 * list loop when the user steps, and the random order never returns current while the list holds
 * two or more items.
 */
package com.xa.heard.utils.player.ruler;

import java.util.Random;

/**
 * The play orders: the list once through, the list over and over, one item over and over (the
 * user's next and previous still move on), and random.
 */
public class Rulers {
    public static final Rule RULER_LIST = new Rule() {
        @Override
        public int next(int current, int size, boolean fromUser) {
            // At the end there is no wrap: current 4 with size 5 gives -1.
            return current + 1 < size ? current + 1 : -1;
        }

        @Override
        public int previous(int current, int size, boolean fromUser) {
            // Stepping back from 0 gives -1, and so does a current beyond the list: current 6 with
            // size 5 gives 5, which fails the size check.
            return current - 1 >= 0 && current - 1 < size ? current - 1 : -1;
        }
    };

    public static final Rule RULER_LIST_LOOP = new Rule() {
        @Override
        public int next(int current, int size, boolean fromUser) {
            // Wraps by modulo: current 4 with size 5 gives 0.
            return size == 0 ? -1 : (current + 1) % size;
        }

        @Override
        public int previous(int current, int size, boolean fromUser) {
            // Adding size first keeps the result non-negative: current 0 with size 5 gives (0 - 1
            // + 5) % 5 = 4.
            return size == 0 ? -1 : (current - 1 + size) % size;
        }
    };

    public static final Rule RULER_SINGLE_LOOP = new Rule() {
        @Override
        public int next(int current, int size, boolean fromUser) {
            // Only a user's step moves on; an automatic step replays current.
            return fromUser ? RULER_LIST_LOOP.next(current, size, true) : (size == 0 ? -1 : current);
        }

        @Override
        public int previous(int current, int size, boolean fromUser) {
            return fromUser ? RULER_LIST_LOOP.previous(current, size, true) : (size == 0 ? -1 : current);
        }
    };

    public static final Rule RULER_RANDOM = new Rule() {
        private final Random random = new Random();

        private int other(int current, int size) {
            if (size == 0) return -1;
            if (size == 1) return 0;
            // Draws from size - 1 slots and shifts picks at or above current up by one, so current
            // is skipped and each other position is equally likely: size 4, current 1, pick 1
            // gives 2.
            int pick = random.nextInt(size - 1);
            return pick >= current ? pick + 1 : pick;
        }

        @Override
        public int next(int current, int size, boolean fromUser) {
            return other(current, size);
        }

        @Override
        public int previous(int current, int size, boolean fromUser) {
            return other(current, size);
        }
    };
}
