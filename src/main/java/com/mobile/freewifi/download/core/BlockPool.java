package com.mobile.freewifi.download.core;

import java.util.ArrayDeque;

/**
 * Reuses the read buffers of the download segments. At most poolSize bytes of free buffers are
 * kept; more are left to the garbage collector.
 */
public class BlockPool {

    public static final int BLOCK_SIZE = 32 * 1024;

    private final int poolSize;
    private final ArrayDeque<byte[]> free = new ArrayDeque<byte[]>();

    public BlockPool(int poolSize) {
        this.poolSize = poolSize;
    }

    public synchronized byte[] obtain() {
        byte[] block = free.poll();
        return block != null ? block : new byte[BLOCK_SIZE];
    }

    public synchronized void recycle(byte[] block) {
        if (block != null && block.length == BLOCK_SIZE && (free.size() + 1) * BLOCK_SIZE <= poolSize) {
            free.push(block);
        }
    }
}
