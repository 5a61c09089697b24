/*
 * When run, asks the owner of the given AudioProcessThread to update its display, so display
 * updates can be posted as a Runnable.
 */
package net.pelrovia.catchvoicetrial;

class RefreshRunnable implements Runnable {
	
	 final AudioProcessThread owner;
	
	 RefreshRunnable(AudioProcessThread owner) {
		 
		 this.owner = owner;
		 
	 }

	 @Override
	 public void run() {
		
		 owner.owner.updateDisplay();
		 
	 }

}
