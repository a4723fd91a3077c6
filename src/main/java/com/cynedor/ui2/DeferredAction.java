package com.cynedor.ui2;

/**
 * Runnable that passes an index to the owner's data source
 */
class DeferredAction implements Runnable {
  final int index;
  Object[] args;
  final com.cynedor.ui2.ImageExportPanel owner;
  static private final String key;
  static {
    // Decodes the key: XOR encoded
    final int[] mask = { 119, 1, 59, 101, 34, 1, 81 };
    char[] cs = "".toCharArray();
    int i = 0;
    do {
      if (i >= cs.length) break;
      cs[i] = (char) (cs[i] ^ (24 ^ mask[i % 7]));
      i++;
    } while (i < cs.length);
    key = new String(cs).intern();
  }

  DeferredAction(com.cynedor.ui2.ImageExportPanel owner, int index) {
    this.owner = owner;
    this.index = index;
    args = new Object[] { index };
  }

  @Override
  public void run() {
    owner.dataSource.setFormattedText(key, args);
  }
}
