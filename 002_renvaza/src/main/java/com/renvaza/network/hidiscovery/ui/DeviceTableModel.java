/*
 * Swing table model that finds devices on the local Ethernet segment by capturing HiDiscovery
 * replies, and shows one row per MAC address. The constructor reads command-line options and
 * starts two long-lived threads: Network-Capturer, which waits on captureStart and then runs the
 * device's capture, and Packet-Evaluator, which drains packetList. Each rescan starts a Rescanner
 * thread. It runs Capture-Init to switch devices and release the capturer, starts a Packet-Getter
 * that polls captured packets into packetList, and then multicasts HELLO and IDENTIFY requests.
 * Evaluated replies become Entry objects merged by MAC into lifedata, and the table reads
 * modeldata. shutdown sets isShutdown and interrupts the threads.
 */
package com.renvaza.network.hidiscovery.ui;

import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.MacAddressUtilities;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetFrame;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;
import com.renvaza.network.ethernet.NotCapturingEthException;
import com.renvaza.network.hidiscovery.AccessResult;
import com.renvaza.network.hidiscovery.DataSet;
import com.renvaza.network.hidiscovery.DeviceAttribute;
import com.renvaza.network.hidiscovery.HiDiscovery;
import com.renvaza.network.hidiscovery.IPAddressDataSet;
import com.renvaza.network.hidiscovery.MACAddressDataSet;
import com.renvaza.network.hidiscovery.NodeTypesDeviceAttribute;
import com.renvaza.network.hidiscovery.PDU;
import com.renvaza.network.hidiscovery.ProductNameDeviceAttribute;
import com.renvaza.network.hidiscovery.StationNameDataSet;
import com.renvaza.network.hidiscovery.VendorNameDeviceAttribute;
import com.renvaza.network.hidiscovery.WritableDataSet;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public class DeviceTableModel extends AbstractTableModel {

	/**
	 * Filter expression handed to device.startCapturing each time the capturer starts a capture,
	 * so a new value set with setCaptureFilter applies from the next start.
	 */
	private String captureFilter = "(ether[14:2]=0xAAAA) && (ether[16:4]=0x03008063) && (ether[20:2]=0x01FD)";
    /**
     * Upper-cased MAC patterns parsed from a comma-separated option; addToList passes both lists
     * to MacAddressUtilities.matches and drops any entry that does not match.
     */
    private List<String> macFilterExcludes = new ArrayList<String>();
    private List<String> macFilterIncludes = new ArrayList<String>();
    
	/**
	 * Milliseconds the packet getter keeps polling after it starts, even when no packet arrives.
	 */
	private static final int TIMEOUT_FOR_RECEIVER=4000;
	private static final int WAIT_SHORT_FOR_THREAD_END=3000;
	/**
	 * Seconds the rescanner joins the getter; with 0 the call is join(0), which waits until the
	 * getter ends by its own idle rule.
	 */
	static int MAX_CAPTURE_SEC = 0;
	/**
	 * Milliseconds slept after a capture-stopped or capture-started notification, through
	 * sleepCatched.
	 */
	static long DEV_CHANGE_RECOVER_MILLIS = 100;
	/**
	 * Idle seconds the getter waits after the last packet; values below 1 are raised to 1 in the
	 * loop condition.
	 */
	static int MIN_CAPTURE_IDLE_SEC = 1;

	private static final Logger LOGGER = LogHelper.getLogger(DeviceTableModel.class.getPackage().getName());	
	
	/**
	 * Daemon flag for every thread this model creates; it is static, so an option read by one
	 * constructor affects all instances.
	 */
	static boolean DAEMON_THREADS = false;

	/**
	 * Column indexes are the ordinals in this order, and COL_LAST is a sentinel whose ordinal
	 * gives the column count; getColumnName uses the constant names as resource keys.
	 */
	private enum ColNames { 
		COL_COUNTER,
		COL_MACADDRESS,
		COL_ACCESS,
		COL_IPADDRESS,
		COL_NETMASK,
		COL_GATEWAYADDRESS,
		COL_PRODUCT,
		COL_STATION_NAME, 
		COL_LAST }

	/**
	 * One discovered device, identified by its MAC address; addresses are stored as Long values
	 * from InetAddressUtility.getLong, matching the Long column class.
	 */
	private static class Entry {
		private final MacAddress macAddress;
		private Long ipAddress;
		private Long subnet;
		private Long gatewayAddress;
		private String stationName;
		private boolean writeable;
		private String productName;

		private Entry(MacAddress macAddress, String productName) {
			this.macAddress = macAddress;
			this.productName = productName;
		}
		
		private Entry(MacAddress macAddress) {
			this.macAddress = macAddress;
		}
		
		public String toString() {
			return new StringBuffer()
				.append("MacAddress: ")
				.append(macAddress)
				.append(", IpAddress: ")
				.append(ipAddress)
				.append(", Subnet: ")
				.append(subnet)
				.append(", Gateway: ")
				.append(gatewayAddress)
				.append(", StationName: ")
				.append(stationName)
				.append(", Writeable: ")
				.append(writeable)
				.append(", ProductName: ")
				.append(productName)
				.toString();
		}

		/**
		 * Address strings are parsed with InetAddress.getByName; a string that cannot be resolved
		 * leaves its field null after printing the stack trace.
		 */
		private Entry(MacAddress macAddress, String ipAddress, String subnet, String gatewayAddress, String stationName, boolean writeable) {
			this.macAddress = macAddress;
			if(ipAddress!=null) {
				try {
					this.ipAddress = new Long(InetAddressUtility.getLong(InetAddress.getByName(ipAddress)));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
			if(subnet!=null) {
				try {
					this.subnet = new Long(InetAddressUtility.getLong(InetAddress.getByName(subnet)));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
			if(gatewayAddress!=null) {
				try {
					this.gatewayAddress = new Long(InetAddressUtility.getLong(InetAddress.getByName(gatewayAddress)));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
			this.stationName = stationName;
			this.writeable = writeable;
		}
		
		private void setProductName(String productName) {
			this.productName = productName;
		}
		private void setStationName(String stationName) {
			this.stationName = stationName;
		}
		
		/**
		 * Copies only the non-null fields of e, so partial replies add to each other. An IDENTIFY
		 * entry holding only a product name keeps the IP address already stored. Writeable only
		 * goes from false to true.
		 */
		private void merge(Entry e) {
			if(e.productName!=null) {
				productName = e.productName;
			}
			if(e.ipAddress!=null) {
				ipAddress = e.ipAddress;
			}
			if(e.subnet!=null) {
				subnet = e.subnet;
			}
			if(e.gatewayAddress!=null) {
				gatewayAddress = e.gatewayAddress;
			}
			if(!writeable) {
				writeable = e.writeable;
			}
			if(e.stationName!=null) {
				stationName = e.stationName;
			}
		}
	}


	/**
	 * All devices of the current scan; iteration in addToList holds this list's lock because the
	 * list is synchronized only per call.
	 */
	private final List<Entry> lifedata=Collections.synchronizedList(new ArrayList<Entry>());
	/**
	 * What the table shows: the same object as lifedata when live updates are on, otherwise a
	 * separate list refilled by updateTable.
	 */
	private List<Entry> modeldata;
	private Thread rescannerThread;
	/**
	 * Queue from the getter (producer) to the evaluator (consumer); the Vector's own monitor is
	 * also used for wait and notifyAll.
	 */
	private final Vector<EthernetPacket> packetList = new Vector<EthernetPacket>();
	/**
	 * Set by shutdown so that interrupted threads can tell a shutdown from a stray interrupt.
	 */
	private boolean isShutdown;
	private boolean lifeUpdates = true;
	private final Thread evalThread;
	private final Thread captureThread;
	/**
	 * Written by Capture-Init and rethrown by checkScanError.
	 */
	private Exception scanError;
	private Thread captureInitThread;

    /**
     * The capturer waits on captureStart until Capture-Init releases it; Capture-Init waits on
     * captureStop, which the capturer signals after a capture ends.
     */
    private final ThreadSemaphore captureStart = new ThreadSemaphore();
    private final ThreadSemaphore captureStop = new ThreadSemaphore();

	private CaptureDevice device;
	private CaptureDevice newDevice;

	/**
	 * Only records the pending device; the switch happens in Capture-Init during the next rescan.
	 * Passing the current device leaves any pending one in place.
	 */
	public void setCaptureDevice(CaptureDevice device) {
		LOGGER.info("setCaptureDevice to "+(device!=null?device.getDescription():device));
		if(this.device!=device) {
			newDevice = device;
		}
	}
	
    /**
     * Body of Network-Capturer: each loop waits for the start signal, then runs one capture on the
     * current device until that capture returns.
     */
    private final Runnable capturer = new Runnable() {
		public void run() {
			runNetworkCapturer();
		}
		private Thread myThread;

		private void runNetworkCapturer() {
			// Stored so that doLoop can compare thread ids with captureThread.
			this.myThread = captureThread;
			while(doLoop()) {
				try {
					LOGGER.fine(getName()+": Waiting for capture start notification ...");
		            // Capture-Init relies on startCapturing returning only when capturing ends,
		            // because it waits for the captureStop signal sent below.
		            captureStart.waitForNotify();
		            LOGGER.fine(getName()+": Capture start notification received");
		            LOGGER.info(getName()+": Starting capture packets from "+device.getDescription());
		            device.startCapturing( captureFilter);
		            LOGGER.info(getName()+": Capture packets from Network, done");
				} catch (InterruptedException ex) {
					if(isShutdown) {
						LOGGER.info(getName()+": interrupted on shutdown");
						return;
					}
					LOGGER.warning(getName()+": interrupted, restarting loop");
				} catch (Exception ex) {
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
				} finally {
					// Resetting captureStart makes the next loop wait again. Notifying captureStop
					// releases Capture-Init's timed wait after it stopped the old device. Both are
					// skipped once shutdown has begun.
					if(doLoop()) {
						captureStart.reset();
						LOGGER.fine(getName()+": Notifying threads waiting for capture stopped");
			            captureStop.notifyAllWaiters();
					}
				}
			}
			LOGGER.info(getName()+" ending");
		}

		private boolean doLoop() {
			// Keeps looping only until shutdown, and only while this runnable runs on the thread
			// held in captureThread.
			return !isShutdown && myThread.getId()==captureThread.getId();
		}

		private String getName() {
			return myThread.getName()+"("+myThread.getId()+")";
		}
	};

	/**
	 * Body of Packet-Getter: it polls the device for captured packets until the receive timeout
	 * and the idle timeout have both run out.
	 */
	private final Runnable packetGetter = new Runnable() {
		public void run() {
			runPacketGetter();
		}

		private void runPacketGetter() {
			EthernetPacket[] packets;

			try {
				// drop first (old) packets
				try {
					// The packets returned here were buffered before the requests of this scan, so
					// they are thrown away.
					device.getCapturedPackets();
				} catch (NotCapturingEthException ex) {
				}
				
				long startTime = System.currentTimeMillis();
				long lastPacketTime = startTime;
				long nowTime = startTime;
				// With defaults of 4000 ms and 1 s: if the last packet came at 3500 ms, polling
				// runs until 4500 ms; with no packets at all it ends at 4000 ms.
				while ((nowTime - startTime) < TIMEOUT_FOR_RECEIVER || (nowTime - lastPacketTime) < Math.max(1, MIN_CAPTURE_IDLE_SEC) * 1000) {
					Threadtools.checkInterrupted();
					LOGGER.finest("Read packets from Network...");
					packets = null;
					try {
						packets = device.getCapturedPackets();
					} catch (NotCapturingEthException ex) { }
					// A NotCapturingEthException is treated like an empty batch: sleep 100 ms and
					// poll again.
					if ((packets == null) || (packets.length == 0)) {
						LOGGER.finest("Nothing to do, sleeping 100 msec ...");
						Thread.sleep(100);
					} else {
						lastPacketTime = System.currentTimeMillis();
						for (int i = 0; i < packets.length; i++) {
							// Packets are queued before notifyAll, which runs under the packetList
							// lock, so the evaluator's re-check of size finds them.
							packetList.add(packets[i]);
						}
						synchronized (packetList) {
							LOGGER.finest("packetGetter, in synchronized before notifyAll");
							packetList.notifyAll();
							LOGGER.finest("packetGetter, in synchronized after notifyAll");
						}
						LOGGER.finest("packetGetter, after synchronized after notifyAll");
					}
					nowTime = System.currentTimeMillis();
				}
				LOGGER.info("packetGetter timed out after MIN_CAPTURE_IDLE_SEC = "+MIN_CAPTURE_IDLE_SEC);
			} catch (InterruptedException ex) {
				LOGGER.info("packetGetter: interrupted");
			} catch (EthernetException ex) {
				ex.printStackTrace();
				LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
			}
		}

	};

    /**
     * Body of Capture-Init: it checks the capture state, swaps in a pending device, and releases
     * the capturer, recording failures in scanError.
     */
    private final Runnable captureInitializer = new Runnable() {
		public void run() {
			runCaptureInitializer();
		}

		private void runCaptureInitializer() {
			try {
				scanError = null;
				// Fails when native capturing is off and the capturer is not waiting to start,
				// because then nothing can be started here.
				if(!EthernetCapture.isCapturing() && !captureStart.isWaiting()) {
					scanError = new MainWindow.IllegalCaptureStateException();
					return;
				}
				// A waiting capturer with a device already set means an earlier capture has ended.
				if(captureStart.isWaiting() && device!=null) {
					LOGGER.info("Capturing has unexpectedly stopped and will be restarted now");
				}
				if(newDevice!=null) {
					// The old device is stopped only while the capturer is inside startCapturing.
					// captureStop is reset before stopping so the wait sees the signal of this
					// stop. The recovery sleep follows only if the signal arrives within 5 s.
					if(device!=null && !captureStart.isWaiting()) {
						captureStop.reset();
						try {
							LOGGER.info("Stopping capturing from device "+device.getDescription());
				    		device.stopCapturing();
						} catch(EthernetException ex) {
						}
						LOGGER.fine("Waiting for capture stopped notification ...");
			    		if(captureStop.waitForNotify(5000)) {
				    		LOGGER.fine("Capture stopped notification received, now sleeping shortly to let capture stack recover from pcap_breakloop");
			            	sleepCatched(DEV_CHANGE_RECOVER_MILLIS);
			            }
					}
					device = newDevice;
					newDevice = null;
				}
				// The capture-started semaphore is reset before the capturer is released, so the 5
				// s wait below concerns this start; a timeout records an
				// IllegalCaptureStateException.
				if(captureStart.isWaiting()) {
					EthernetCapture.getCaptureStarted().reset();
		            LOGGER.fine("Notifying Network-Capturer thread waiting for capture start");
		            captureStart.notifyAllWaiters();
					LOGGER.fine("Waiting for native callback of capture started ...");
					if(!EthernetCapture.getCaptureStarted().waitForNotify(5000)) {
						LOGGER.severe("Timeout starting capturing on device "+device.getDescription());
						scanError = new MainWindow.IllegalCaptureStateException();
					} else {
						LOGGER.info("Native capturing actually started");
						LOGGER.fine("... now sleeping shortly to let capture stack run pcap_loop");
		            	sleepCatched(DEV_CHANGE_RECOVER_MILLIS);
		            }
				}
		    } catch (InterruptedException ex) {
		    	// On shutdown the run ends quietly; any other interrupt is logged and also ends
		    	// this run.
		    	if(isShutdown) {
			    	LOGGER.info(Thread.currentThread().getName()+" interrupted on shutdown");
			    	return;
			    }
			    LOGGER.warning(Thread.currentThread().getName()+" must not be interrupted !");
			}
		}
	};
	/**
	 * Sleeps the full time even when interrupted, unless shutdown has begun. The remaining time is
	 * recomputed from the start: with 100 ms and an interrupt at 30 ms, it sleeps about 70 ms
	 * more.
	 */
	private void sleepCatched(long millis) throws InterruptedException {
		long start = System.currentTimeMillis();
		long elapsed = 0;
    	while(elapsed < millis) {
			try {
				Thread.sleep( millis - elapsed );
			} catch (InterruptedException ex) {
				if(isShutdown) throw ex;
				LOGGER.warning(Thread.currentThread().getName()+" interrupted (will be ignored)");
			}
    		elapsed = System.currentTimeMillis()-start;
		}
	}
	
    /**
     * This thread method runs the complete scan process.
     */
	private final Runnable rescanner = new Runnable() {
		public void run() {
			runRescanner();
		}

		// Fixed order: initialize capture, check that it runs, start the getter, send HELLO, wait,
		// send IDENTIFY, then join the getter.
		private void runRescanner() {
			Thread getterThread = new Thread(packetGetter, "Packet-Getter");
			getterThread.setDaemon(DAEMON_THREADS);
				
	    	try {
				// ... request the network scan
				PDU pdu;

			    // An earlier Capture-Init is joined first so two never run at once; the new one is
			    // joined at once, and running it on its own thread lets shutdown interrupt it.
			    if(captureInitThread != null && captureInitThread.isAlive()) {
			    	captureInitThread.join();
				}
				captureInitThread = new Thread(captureInitializer, "Capture-Init");
				captureInitThread.setDaemon(DAEMON_THREADS);
				captureInitThread.start();
				captureInitThread.join();
					
				// Capture-Init may have left its reason in scanError; no requests are sent without
				// a running capture.
				if(!EthernetCapture.isCapturing()) {
					LOGGER.severe("Unable to start capturing on device "+device.getDescription());
					return;
				}

				// The getter starts before any request goes out, so its initial discard of old
				// packets happens first and replies are then collected.
				getterThread.start();
			    Thread.sleep(100);
			    
				LOGGER.info("Sending Hello");
				pdu = new PDU(PDU.HELLO);
				device.sendPacket( HiDiscovery.getEthernetMulticastPacket(pdu) );
				Thread.sleep(500);

				LOGGER.info("Sending Identify");
				pdu = new PDU(PDU.IDENTIFY);
			    pdu.getAttrList().add(new NodeTypesDeviceAttribute( new int[]{ 7 }));
				device.sendPacket( HiDiscovery.getEthernetMulticastPacket(pdu) );

				LOGGER.fine("joining getterThread for a maximum time of MAX_CAPTURE_SEC = "+MAX_CAPTURE_SEC);
				// A positive MAX_CAPTURE_SEC caps the wait, after which a still-running getter is
				// joined for 3 s or interrupted.
				getterThread.join(MAX_CAPTURE_SEC*1000);
				LOGGER.fine("getterThread joined");
				if(getterThread.isAlive()) {
					LOGGER.warning("getterThread still running, joining/interrupting it ...");
					Threadtools.joinOrInterrupt(getterThread, WAIT_SHORT_FOR_THREAD_END);
					LOGGER.warning("getterThread joined/interrupted");
				}
	        } catch (EthernetException ex) {
	        	LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
			} catch (InterruptedException ex) {
				// An interrupt, as from stopScan, also stops the getter instead of leaving it
				// polling.
				if(getterThread.isAlive()) {
					LOGGER.info("rescannerThread interrupted while waiting for getterThread to finish");
					LOGGER.info("interrupting getterThread");
					// Better stop the getter instead of waiting possibly too long.
					getterThread.interrupt();
				} else {
					LOGGER.info("rescannerThread interrupted");
				}
			} finally {
				LOGGER.info("continuousCaptureAndGetter ending");
			}
		}
	};

	/**
	 * Body of Packet-Evaluator: it consumes packetList first in, first out; an exception from one
	 * packet is printed and the loop goes on, and only an interrupt while waiting ends it.
	 */
	private final Runnable packetEvaluator = new Runnable() {
		public void run() {
			runPacketEvaluator();
		}

		private void runPacketEvaluator() {
			for(;;) {
				if( packetList.size()>0 ) {
					EthernetPacket packet = packetList.remove(0);
					if(LOGGER.isLoggable(Level.FINEST)) {
						LOGGER.finest("PacketEvaluator(run): "+packet.toString());
					}
					try {
						evaluatePacket(packet);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Size is checked again under the lock that the getter holds for notifyAll, so
					// a batch queued just before the wait is not missed.
					synchronized (packetList) {
						try {
							LOGGER.finest("PacketEvaluator(run),  before wait (in synchronized)");
							while( packetList.size()==0) {
								LOGGER.finest("PacketEvaluator(run),   before wait (in synchronized), packetList == 0");
								packetList.wait();
							}
							LOGGER.finest("PacketEvaluator(run), after wait (in synchronized)");
						} catch (InterruptedException e) {
							LOGGER.info("PacketEvaluator(run), interrupted");
							return;
						}
						LOGGER.finest("PacketEvaluator(run), after wait and NOT synchronized");
					}
				}
			}
		}
	};

	private ResourceBundle resBundle;

	/**
	 * Each option is applied only when present and parseable. lifeUpdates must be known before
	 * modeldata is chosen, and the two threads start last, after the fields they read are set.
	 */
	public DeviceTableModel(String[] args, ResourceBundle resBundle) {
		this.resBundle = resBundle;
		if(ArgumentHelper.find(args,"-enableDaemonThreads")) {
			Boolean daemon = ArgumentHelper.getBoolArg(args,"-enableDaemonThreads");
			if(daemon!=null) {
				DAEMON_THREADS = daemon.booleanValue();
			}
		}
		if(ArgumentHelper.find(args,"-enableLifeTableUpdates")) {
			Boolean life = ArgumentHelper.getBoolArg(args,"-enableLifeTableUpdates");
			if(life!=null) {
				lifeUpdates = life.booleanValue();
			}
		}
		modeldata=lifeUpdates ? lifedata :Collections.synchronizedList(new ArrayList<Entry>());

		if(ArgumentHelper.find(args,"-maxCaptureTime")) {
			Integer sec = ArgumentHelper.getIntArg(args,"-maxCaptureTime");
			if(sec!=null) {
				MAX_CAPTURE_SEC = sec.intValue();
			}
		}
		if(ArgumentHelper.find(args,"-minCaptureIdleTimeout")) {
			Integer sec = ArgumentHelper.getIntArg(args,"-minCaptureIdleTimeout");
			if(sec!=null) {
				MIN_CAPTURE_IDLE_SEC = sec.intValue();
			}
		}
		if(ArgumentHelper.find(args,"-deviceChangeRecoveryMillis")) {
			Long millis = ArgumentHelper.getLongArg(args,"-deviceChangeRecoveryMillis");
			if(millis!=null) {
				DEV_CHANGE_RECOVER_MILLIS = millis.longValue();
			}
		}
        if(ArgumentHelper.find(args,"-captureFilter")) {
            String filter = ArgumentHelper.getStringArg(args,"-captureFilter");
            // A value starting with "-" is taken as the next option, not as a filter.
            if(filter!=null && !filter.startsWith("-")) {
                setCaptureFilter(filter, true);
            }
        }
        // When either MAC option is given, both lists are first cleared with force, which also
        // marks them as set, so later unforced calls are ignored.
        if(ArgumentHelper.find(args,"-macFilterExcludes") || ArgumentHelper.find(args,"-macFilterIncludes")) {
        	setMacFilterExcludes("", true);
        	setMacFilterIncludes("", true);
	        if(ArgumentHelper.find(args,"-macFilterExcludes")) {
                String filter = ArgumentHelper.getStringArg(args,"-macFilterExcludes");
                if(filter == null || filter.startsWith("-")) {
                	filter = "";
                }
                setMacFilterExcludes(filter, true);
	        }
	        if(ArgumentHelper.find(args,"-macFilterIncludes")) {
                String filter = ArgumentHelper.getStringArg(args,"-macFilterIncludes");
                if(filter == null || filter.startsWith("-")) {
                	filter = "";
                }
	            setMacFilterIncludes(filter, true);
	        }
        }

        captureThread = new Thread(capturer, "Network-Capturer");
		captureThread.setDaemon(DAEMON_THREADS);
		captureThread.start();
		evalThread = new Thread(packetEvaluator, "Packet-Evaluator");
		evalThread.setDaemon(DAEMON_THREADS);
		evalThread.start();
	}

	private boolean captureFilterSet = false;
    /**
     * The first call wins unless force is true; the constructor forces, so a command-line filter
     * replaces the default.
     */
    public void setCaptureFilter(String filter, boolean force) {
        try {
            LOGGER.info("Filter: " + filter);
            if (captureFilterSet && !force) {
                LOGGER.info("Another filter is already set, this filter will be ignored");
            } else {
                captureFilterSet = true;
                captureFilter = filter;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

	private boolean macFilterExcludesSet = false;
    /**
     * Example: "aa:bb,,cc" becomes ["AA:BB", "CC"]; empty pieces are skipped and an empty string
     * clears the list.
     */
    public void setMacFilterExcludes(String filter, boolean force) {
    	try {
            LOGGER.info("Filter: " + filter);
    		if(macFilterExcludesSet && !force) {
                LOGGER.info("Another filter is already set, this filter will be ignored");
            } else {
            	macFilterExcludes.clear();
            	String[] filters = filter.split(",");
            	for(String exFilter : filters) {
	            	if(exFilter.length()>0) {
	            		macFilterExcludes.add(exFilter.toUpperCase());
	            	}
            	}
                macFilterExcludesSet = true;
            }
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
    }

	private boolean macFilterIncludesSet = false;
    /**
     * Same parsing and first-call-wins rule as setMacFilterExcludes, for the include list.
     */
    public void setMacFilterIncludes(String filter, boolean force) {
    	try {
            LOGGER.info("Filter: " + filter);
    		if(macFilterIncludesSet && !force) {
                LOGGER.info("Another filter is already set, this filter will be ignored");
            } else {
            	macFilterIncludes.clear();
            	String[] filters = filter.split(",");
            	for(String inFilter : filters) {
	            	if(inFilter.length()>0) {
	            		macFilterIncludes.add(inFilter.toUpperCase());
	            	}
            	}
                macFilterIncludesSet = true;
            }
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
    }

    public void setResourceBundle(ResourceBundle resBundle) {
		this.resBundle = resBundle;
	}

	/**
	 * Only Ethernet_I frames are decoded. Requests, including this model's own captured HELLO and
	 * IDENTIFY, are ignored, and replies are dispatched by service ID; other IDs are dropped.
	 */
	private void evaluatePacket(EthernetPacket packet) throws IOException {
		EthernetFrame frame = packet.getEthernetFrame();
		if (frame instanceof Ethernet_I) {
			Ethernet_I e = (Ethernet_I)frame;
			PDU pdu = e.getPayload();

			// Only response packets are evaluated
			if (pdu.isRequest()) {
				LOGGER.finest("Request-Packet captured, ignore");
				return;
			}

			switch (pdu.getServiceID()) {
				case PDU.IDENTIFY:
					evaluateIdentifyPDU(e, pdu );
					break;

				case PDU.HELLO:
					evaluateHelloPDU(e, pdu );
					break;

				case PDU.GET:
					evaluateGetPDU(e, pdu );
					break;

				default:
			}
		}
	}

	/**
	 * GET replies wrap each data set in an AccessResult, unlike HELLO; otherwise the decoding is
	 * the same, and the last data set of each kind wins.
	 */
	private void evaluateGetPDU(Ethernet_I e, PDU pdu) {
		MacAddress macAddress = null;
		String ipAddress = null;
		String subnet = null;
		String gateway = null;
		String stationName = null;
		boolean writable = false;
	    Iterator it = pdu.getAttrList().iterator();
		while(it.hasNext()) {
			AccessResult as = (AccessResult)it.next();
	    	DataSet ds=as.getDataSet();
			if (ds instanceof MACAddressDataSet) {
				macAddress = new MacAddress(((MACAddressDataSet)ds).getMACAddress());
			} else if (ds instanceof IPAddressDataSet) {
				ipAddress = ((IPAddressDataSet)ds).getIPAddress();
				subnet = ((IPAddressDataSet)ds).getSubnetMask();
				gateway = ((IPAddressDataSet)ds).getGatewayAddress();
			} else if (ds instanceof StationNameDataSet) {
				stationName = ((StationNameDataSet)ds).getName();
			} else if (ds instanceof WritableDataSet) {
				writable = ((WritableDataSet)ds).getStatus()==1;
			}
		}
		Entry newEntry = new Entry(macAddress, ipAddress, subnet, gateway, stationName, writable);
		LOGGER.finest("MacAddress "+macAddress+" IPAddress "+ipAddress+" Subnet "+subnet+" Gateway "+gateway+" StationName "+stationName);
		addToList(newEntry);
	}

	/**
	 * IDENTIFY replies give only the product name; the MAC comes from the frame's source address,
	 * and vendor-name attributes are skipped.
	 */
	private void evaluateIdentifyPDU(Ethernet_I e, PDU pdu) {
		String productName = null;
		Iterator it = pdu.getAttrList().iterator();
		while(it.hasNext()) {
			DeviceAttribute da = (DeviceAttribute)it.next();
			if(da instanceof VendorNameDeviceAttribute) {
			} else if(da instanceof ProductNameDeviceAttribute) {
				productName = ((ProductNameDeviceAttribute)da).getName();
			}
		}
		LOGGER.finest("Source Address "+e.getSourceAddress()+" Product Name "+productName);
		addToList( new Entry(e.getSourceAddress(), productName) );
	}

	/**
	 * HELLO replies list data sets directly; a writable status other than 1 counts as not
	 * writable.
	 */
	private void evaluateHelloPDU(Ethernet_I e, PDU pdu) {
		MacAddress macAddress = null;
		String ipAddress = null;
		String subnet = null;
		String gateway = null;
		String stationName = null;
		boolean writable = false;
	    Iterator it = pdu.getAttrList().iterator();
		while(it.hasNext()) {
	    	DataSet ds=(DataSet)it.next();
			if (ds instanceof MACAddressDataSet) {
				macAddress = new MacAddress(((MACAddressDataSet)ds).getMACAddress());
			} else if (ds instanceof IPAddressDataSet) {
				ipAddress = ((IPAddressDataSet)ds).getIPAddress();
				subnet = ((IPAddressDataSet)ds).getSubnetMask();
				gateway = ((IPAddressDataSet)ds).getGatewayAddress();
			} else if (ds instanceof StationNameDataSet) {
				stationName = ((StationNameDataSet)ds).getName();
			} else if (ds instanceof WritableDataSet) {
				writable = ((WritableDataSet)ds).getStatus()==1;
			}
		}
		Entry newEntry = new Entry(macAddress, ipAddress, subnet, gateway, stationName, writable);
		LOGGER.finest("MacAddress "+macAddress+" IPAddress "+ipAddress+" Subnet "+subnet+" Gateway "+gateway+" StationName "+stationName);
		addToList(newEntry);
	}

	/**
	 * isShutdown is set first, so stopScan skips its join and each interrupted thread returns
	 * quietly.
	 */
	public synchronized void shutdown() {
		isShutdown=true;
		stopScan();
		if(captureInitThread!=null) {
			captureInitThread.interrupt();
		}
		try {
    		EthernetCapture.stopCapturing();
		} catch(EthernetException ex) {
		}
		captureThread.interrupt();
		evalThread.interrupt();
	}


	/**
	 * Interrupts a running rescan and, unless shutting down, waits up to 3 s for it; the reference
	 * is dropped either way.
	 */
	public synchronized void stopScan() {
		if(rescannerThread!=null) {
			if(rescannerThread.isAlive()) {
				rescannerThread.interrupt();
				LOGGER.fine("interrupted running rescannerThread");
				if(!isShutdown) {
					LOGGER.fine("joining rescannerThread");
					try {
						rescannerThread.join(WAIT_SHORT_FOR_THREAD_END);
					} catch (InterruptedException ex) {
						LOGGER.warning(ex.toString());
					}
					if(rescannerThread.isAlive()) {
						LOGGER.warning("rescannerThread still is alive!");
					} else {
						LOGGER.fine("rescannerThread now is stopped");
					}
				}
			}
			rescannerThread = null;
		}
	}

	/**
	 * May block in stopScan, hence the assertion against the event thread. Both lists are cleared,
	 * which is one clear twice when they are the same list.
	 */
	public synchronized void rescan() {
		assert !EventQueue.isDispatchThread();
		stopScan();
		lifedata.clear();
		modeldata.clear();
		fireTableDataChanged();
		
		rescannerThread = new Thread(rescanner, "Rescanner");
		rescannerThread.setDaemon(DAEMON_THREADS);
		rescannerThread.start();
	}

	/**
	 * Rethrows the error recorded by the last Capture-Init run, which clears it at its start.
	 */
	public void checkScanError() throws Exception {
		if( scanError!=null) {
			throw scanError;
		}
	}

	public synchronized boolean isScanning() {
		// True while the rescanner runs or packets still wait for the evaluator.
		boolean scanning = (rescannerThread!=null && rescannerThread.isAlive()) || !packetList.isEmpty();
		LOGGER.finest("isScanning: "+scanning);
		return scanning;
	}

	/**
	 * Filtered by MAC first, then merged into the row with the same MAC. row counts the position
	 * for the update event, and existingEntry is reset on each miss so that null after the loop
	 * means not found.
	 */
	private void addToList(Entry entry) {
		if( !MacAddressUtilities.matches(entry.macAddress, macFilterIncludes, macFilterExcludes) ) {
			return;
		}
		if(LOGGER.isLoggable(Level.FINEST)) LOGGER.finest(entry.toString());
		Entry existingEntry = null;
		int row = 0;
		synchronized(lifedata) {
			for(Iterator<Entry> it=lifedata.iterator(); it.hasNext(); ) {
				existingEntry = it.next();
				if(existingEntry.macAddress.equals(entry.macAddress)) {
					existingEntry.merge(entry);
					if(lifeUpdates) {
						fireTableRowsUpdated(row, row);
					}
					if(LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("updated device "+existingEntry.macAddress+"("+(existingEntry.ipAddress==null ? null : InetAddressUtility.getAddressFromLong(existingEntry.ipAddress.longValue()).getHostAddress())+")");
					}
					break;
				}
				existingEntry = null;
				row++;
			}
		}
		// A new entry with a product name came from an IDENTIFY before any HELLO, so a unicast
		// HELLO is sent to that MAC; its reply merges into this row.
		if(existingEntry==null) {
			lifedata.add(entry);
			if(lifeUpdates) {
				fireTableRowsInserted(lifedata.size()-1, lifedata.size()-1);
			}
			try {
				if(entry.productName!=null) {
					// send hello dedicated to this device
					LOGGER.info("missing hello answer, sending hello unicast to "+entry.macAddress);
					device.sendPacket( HiDiscovery.getEthernetPacket(entry.macAddress, new PDU(PDU.HELLO)) );
				} else {
					if(LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("added new device "+entry.macAddress+"("+InetAddressUtility.getAddressFromLong(entry.ipAddress.longValue()).getHostAddress()+")");
					}
				}
			} catch (EthernetException ex) {
				LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
			}
		}
	}

	/**
	 * Access is Boolean, the three address columns are Long, the counter is Integer, and the rest
	 * are String.
	 */
	public Class getColumnClass(int columnIndex) {
		if(isAccessColumn(columnIndex)) {
			return Boolean.class;
		}
		if(isIPAddressColumn(columnIndex) || isNetmaskColumn(columnIndex) || isGatewayColumn(columnIndex)) {
			return Long.class;
		}
		if(isCounterColumn(columnIndex) ) {
			return Integer.class;
		}
		return String.class;
	}
    public int getColumnCount() {
        // The sentinel's ordinal is 8, the number of real columns.
        return ColNames.COL_LAST.ordinal();
    }

    public String getColumnName(int c) {
		// The header is looked up by constant name: column 1 uses the key "COL_MACADDRESS".
		return resBundle.getString(ColNames.values()[c].name()); 
    }

	public int getRowCount() {
		return modeldata.size();
	}

	private boolean isCounterColumn(int c) {
		return c==ColNames.COL_COUNTER.ordinal();
	}
	private boolean isIPAddressColumn(int c) {
		return c==ColNames.COL_IPADDRESS.ordinal();
	}
	private boolean isNetmaskColumn(int c) {
		return c==ColNames.COL_NETMASK.ordinal();
	}
	private boolean isGatewayColumn(int c) {
		return c==ColNames.COL_GATEWAYADDRESS.ordinal();
	}
	private boolean isProductNameColumn(int c) {
		return c==ColNames.COL_PRODUCT.ordinal();
	}
	private boolean isMACAddressColumn(int c) {
		return c==ColNames.COL_MACADDRESS.ordinal();
	}
	private boolean isStationNameColumn(int c) {
		return c==ColNames.COL_STATION_NAME.ordinal();
	}
	private  boolean isAccessColumn(int c) {
		return c==ColNames.COL_ACCESS.ordinal();
	}
	public int getMACAddressColumn() {
		return ColNames.COL_MACADDRESS.ordinal();
	}
	public int getNameColumn() {
		return ColNames.COL_STATION_NAME.ordinal();
	}
	public int getAccessColumn() {
		return ColNames.COL_ACCESS.ordinal();
	}
	public int getIPAddressColumn() {
		return ColNames.COL_IPADDRESS.ordinal();
	}
	public int getSubnetMaskColumn() {
		return ColNames.COL_NETMASK.ordinal();
	}
	public int getProductColumn() {
		return ColNames.COL_PRODUCT.ordinal();
	}
	public int getGatewayColumn() {
		return ColNames.COL_GATEWAYADDRESS.ordinal();
	}
	/**
	 * Edits the modeldata entry; address text is parsed with getByName, and if it fails no event
	 * is fired.
	 */
	public void setValueAt(Object value, int rowIndex, int c) {
		Entry entry = modeldata.get(rowIndex);
		try {
			if(isIPAddressColumn(c)) {
				entry.ipAddress = InetAddressUtility.getLong(InetAddress.getByName(value.toString()));
			} else if(isMACAddressColumn(c)) {
				entry.macAddress.toFormattedString();
			} else if(isNetmaskColumn(c)) {
				entry.subnet = InetAddressUtility.getLong(InetAddress.getByName(value.toString()));
			} else if(isGatewayColumn(c)) {
				entry.gatewayAddress = InetAddressUtility.getLong(InetAddress.getByName(value.toString()));
			} else if(isStationNameColumn(c)) {
				entry.stationName = value.toString();
			}
			fireTableCellUpdated(rowIndex, c);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The counter shows the 1-based row number; any exception, such as a row index past the list,
	 * yields null.
	 */
	public Object getValueAt(int rowIndex, int c) {
		Object value = null;
		try {
			Entry entry = modeldata.get(rowIndex);
			if(isIPAddressColumn(c)) {
				value = entry.ipAddress;
			} else if(isMACAddressColumn(c)) {
				value = entry.macAddress.toFormattedString();
			} else if(isNetmaskColumn(c)) {
				value = entry.subnet;
			} else if(isGatewayColumn(c)) {
				value = entry.gatewayAddress;
			} else if(isStationNameColumn(c)) {
				value = entry.stationName;
			} else if(isAccessColumn(c)) {
				value = entry.writeable;
			} else if(isProductNameColumn(c)) {
				value = entry.productName;
			} else if(isCounterColumn(c)) {
				value = new Integer(rowIndex+1);
			}
	    } catch(Exception ex) {
	    }
		return value;
	}

	/**
	 * Only in snapshot mode: copies lifedata into modeldata and refreshes the whole table.
	 */
	public void updateTable() {
		if(!lifeUpdates) {
			modeldata.clear();
			modeldata.addAll(lifedata);
			fireTableDataChanged();
		}
	}

	/**
	 * These overrides route events through Threadtools.invokeLaterOrRun, because addToList fires
	 * them from the evaluator thread.
	 */
	public void fireTableDataChanged() {
		Threadtools.invokeLaterOrRun( new Runnable() { public void run() {
				DeviceTableModel.super.fireTableDataChanged();
			}
		});
	}
	public void fireTableRowsUpdated(final int firstRow, final int lastRow) {
		Threadtools.invokeLaterOrRun( new Runnable() { public void run() {
				DeviceTableModel.super.fireTableRowsUpdated(firstRow, lastRow);
			}
		});
	}
	public void fireTableRowsInserted(final int firstRow, final int lastRow) {
		Threadtools.invokeLaterOrRun( new Runnable() { public void run() {
				DeviceTableModel.super.fireTableRowsInserted(firstRow, lastRow);
			}
		});
	}
}
