package com.cynedor.util;

class UpdateRunnable implements Runnable {
    final MainWindow owner;

    UpdateRunnable(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.peer != null) {
            owner.peer.setPrimary(owner.primaryValue);
            owner.peer.setSecondary(owner.secondaryValue);
        }
    }
}
