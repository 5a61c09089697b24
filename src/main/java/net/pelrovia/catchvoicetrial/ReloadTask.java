package net.pelrovia.catchvoicetrial;

class ReloadTask implements Runnable {
	
	final ReloadClickListener owner;
	
	ReloadTask(ReloadClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Reaches the Play panel through the listener's owning TrialListPanel.
		owner.owner.playPanel.rebuild();
	}
}
