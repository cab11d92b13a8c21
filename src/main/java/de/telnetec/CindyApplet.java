/*
 * Applet front end that loads a construction into a kernel shared by applets with the same
 * kernelID parameter. It builds its console, controls and viewport from class names given as
 * applet parameters. Start, stop, restart and destroy each wrap their work in a job handed to the
 * kernels' shared event bus, after ensureScheduler has called restartIfDead on that bus. Init runs
 * initJob directly while holding the bus's lock. Restart reloads the construction and runs initJob
 * again for every CindyApplet in the applet context. Loading, mode choice and animation setup
 * happen only for the first applet of a kernel or during a restart.
 */
package de.telnetec;

import app.geometry.AbstractMode;
import app.geometry.AudioPlayer;
import app.geometry.Animator;
import app.geometry.AppletEnvironment;
import app.geometry.CaptureControl;
import app.geometry.CaptureReplayer;
import app.geometry.ChangeListener;
import app.geometry.ChoiceModel;
import app.geometry.ConstructionKernel;
import app.geometry.ElementStyler;
import app.geometry.FileIO;
import app.geometry.FrameLookup;
import app.geometry.ImageCache;
import app.geometry.ConstructionLoader;
import app.geometry.OsInfo;
import app.geometry.Preferences;
import app.geometry.ScriptEditor;
import app.geometry.SetupHandler;
import app.geometry.TimedJob;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applet front end; start, stop, restart and destroy are queued as jobs
 * on the shared scheduler of the construction kernels.
 */
public class CindyApplet extends Applet {	
	/**
	 * Created in initJob only when a mover parameter is given and point drag mode is off, so start
	 * and stop check it for null.
	 */
	public Animator animator;
	public ConstructionKernel kernel;
	/**
	 * Kernel held before the latest initJob. When not first, openConsole and openViewport detach
	 * the old listener and port from it.
	 */
	public ConstructionKernel auxKernel=null;
	/**
	 * Set together with animator; the start job resumes animation only when both are set.
	 */
	public boolean animating;
	/**
	 * Read from the capturename parameter by the first applet of a kernel. When set, initJob loads
	 * the construction file of the same base name and the start job replays the recorded events.
	 */
	private String captureFile;
	private ViewPort viewport;
	/**
	 * Once set by the restart job, initJob treats this applet as the first of its kernel, so the
	 * construction is loaded and the mode set up again.
	 */
	private boolean restarting=false;

	public final void start() {
		ensureScheduler();
		log("Adding Start Job "+this);
		
		// The work runs inside the job, not in start itself. It re-enters the current mode,
		// resumes animation if wanted and, for a capture file, replays the recorded events.
		TimedJob j = new TimedJob() {
			public final void execute() {
				log("");
				log("execute Start");
				// The mode switch holds the active AbstractMode as its value. Entering it here
				// pairs with the exit done by the stop job.
				AbstractMode mode=(AbstractMode)((ChoiceModel)kernel.modeSwitch).value;
				mode.enter();
				if (animator!=null && animating) {
					animator.startAnimation();
				}
				if (captureFile!=null) {
					log("loading captureFile = "+captureFile);
					URL url=null;
					try {
						// The capture file is resolved relative to the applet's code base.
						url=new URL(getCodeBase(), captureFile);
					}
					catch(MalformedURLException e) {
						e.printStackTrace();
					}
					BufferedReader reader=null;
					try {
						reader=CaptureReplayer.openUrl(url);
					}
					catch(IOException e) {
						e.printStackTrace();
					}
					// Without a reader there is nothing to replay, so the job ends here and skips
					// the replayer setup and the closing log lines.
					if (reader==null) {
						return;
					}
					Vector events=null;
					try {
						events=CaptureReplayer.parseEvents(viewport, reader);
					}
					catch(IOException e) {
						e.printStackTrace();
					}
					finally {
						// The reader is closed whether or not parsing succeeded.
						try {
							reader.close();
						}
						catch(IOException e) {
							e.printStackTrace();
						}
					}
					// The audio player gets the page's document base before any replay starts.
					AudioPlayer.setBaseUrl(getDocumentBase());
					CaptureReplayer replayer=null;
					// A replayer is built and played only when parsing produced events.
					// CaptureControl receives it, or null when none was built.
					if (events!=null) {
						replayer=new CaptureReplayer(kernel, viewport, events, 10, 1500);
						replayer.play(false);
					}
					log("cr = "+replayer);
					CaptureControl.setReplayer(replayer);
				}
				log("end Start");
				log("");
			}

			public final void cancel() {
			}
		};
		ConstructionKernel.eventBus.handleEvent(j);
		
		log("Done.");
	}
	
	private void log(String str) {
		System.out.println(str);
	}
	
	/**
	 * Calls paint directly, skipping the default update behaviour of clearing the background
	 * first.
	 */
	public final void update(Graphics g) {
		paint(g);
	}
	
	public final void stop() {
		ensureScheduler();
		log("");
		log("Adding Stop job "+this);
		
		TimedJob j = new TimedJob() {
			public final void execute() {
				// Leaves the active mode and stops any animation before the applet's own stop
				// runs.
				AbstractMode mode=(AbstractMode)((ChoiceModel)kernel.modeSwitch).value;
				mode.exit();
				if (animator!=null) {
					animator.stopAnimation();
				}
				// The qualified super call reaches Applet.stop from inside the anonymous job.
				CindyApplet.super.stop();
			}

			public final void cancel() {
			}
		};

		ConstructionKernel.eventBus.handleEvent(j);
		log("done adding stop job");
		log("");
	}
	
	public final void restart() {
		ensureScheduler();
		log("");
		log("Adding Restart job "+this);
		TimedJob j = new TimedJob() {
			public final void execute() {
				// Makes the initJob calls below treat every applet as the first of its kernel, so
				// the construction file is read and the modes are built again.
				restarting=true;
				// The file is read again as on the first init, before the exercise's point drag
				// mode is set, which would move a free point onto each new one.
				kernel.construction.pointDragMode=false;
				// Keeps the current mode and parks the kernel on a fresh null mode while the
				// construction reloads.
				Object before=((ChoiceModel)kernel.modeSwitch).value;
				AbstractMode mode=kernel.modeLoader.createMode("modes.NullMode()", null);
				mode.attach(kernel);
				kernel.modeSwitch.setValue(mode);
				kernel.reloadConstruction();
				// Runs initJob with first set to false on every CindyApplet in the context. Each
				// one replaces its controls and viewport and moves its console listener to its
				// kernel.
				Enumeration applets=getAppletContext().getApplets();
				while (applets.hasMoreElements()) {
					Container container=(Applet)applets.nextElement();
					if (container instanceof CindyApplet) {
						((CindyApplet)container).initJob(false);
						// Lays the applet out again after its children were replaced.
						container.validate();
					}
				}
				// An exercise keeps the mode selected before the restart, unless its controls
				// select their default mode again.
				if (((ChoiceModel)kernel.modeSwitch).value==mode) {
					kernel.modeSwitch.setValue(before);
				}
			}

			public final void cancel() {
			}
		};

		ConstructionKernel.eventBus.handleEvent(j);
		log("done adding restart job");
		log("");
	}
	
	/**
	 * Init holds the lock on the shared event bus while it reads the applet properties and runs
	 * the first initJob directly, not as a job.
	 */
	public final void init() {
		synchronized(ConstructionKernel.eventBus) {
			log("start init");
			ensureScheduler();
			Preferences.readAppletProperties(this);
			
			log("calling safeinit");
			OsInfo.safeInitOs();
	
			// The context goes into a static field, so getContext and getSharedContext return the
			// one from the last applet that ran init.
			appletContext=getAppletContext();
	
			// Without Java2D no view is built, and the applet shows an error naming the missing
			// Graphics2D class instead.
			if (OsInfo.hasJava2D) {
				initJob(true);
			} else {
				showError("noJava2", new ClassNotFoundException("java.awt.Graphics2D"));	
			}
			log("end init");
		}
	}
	
	private void ensureScheduler() {
		System.out.println("ensure job scheduler");
		ConstructionKernel.eventBus.restartIfDead();
		
	}

	/**
	 * Prints the error, then switches to a border layout with the message at the top and a label
	 * at the bottom. Clicking the label opens a page through the shared applet context.
	 */
	private void showError(String msg, Exception e) {
		System.err.println("Error: "+msg);
		e.printStackTrace(System.err);
		setLayout(new BorderLayout());
		add(new Label(msg), "North");
		final Label l=new Label("Applet provided by geometry-software.example");
		StringWriter sw=new StringWriter();
		PrintWriter pw=new PrintWriter(sw);
		e.printStackTrace(pw);
		add(l,"South");
		l.addMouseListener(new MouseAdapter() {
			public final void mouseClicked(MouseEvent me) {
				try {
					getSharedContext().showDocument(new URL("http://geometry-software.example/fromApplet"));
				}
				catch(MalformedURLException e) {
				}
			}
		});
	}

 	/**
 	 * Static, so one value is shared by every CindyApplet instance; it is set in init.
 	 */
 	private static AppletContext appletContext;
	
	/**
	 * Connects this applet to the kernel named by kernelID. The first applet of a kernel, or any
	 * applet during a restart, loads the construction, records itself as the kernel's applet and
	 * chooses the starting mode. After that, the console, controls and viewport are opened, and
	 * the construction is drawn into the viewport.
	 */
	public final void initJob(boolean first) {
		log("");
		log("adding init job "+this);
		ImageCache.setFrame(FrameLookup.frameOf(this));
		String kernelId=getParameter("kernelID");
		log("kernelID = "+kernelId);
		// A kernel id that already has a loaded construction means another applet came first,
		// unless a restart forces a fresh load.
		boolean firstApplet=!ConstructionLoader.exists(kernelId) || restarting;
		log("first = "+firstApplet);
		// Remembers the previous kernel so the non-first paths can detach the listener and port
		// from it.
		auxKernel=kernel;
		kernel=ConstructionKernel.getInstance(kernelId);
		if (firstApplet) {
			URL url=null;
			captureFile=getParameter("capturename");
			// Without a capture file, the model comes from urlfilename as an absolute URL, or else
			// from filename relative to the code base. A load failure is logged and ends initJob
			// before any component is built.
			if (captureFile==null) {
				try {
					String urlName;
					if ((urlName=getParameter("urlfilename"))!=null) {
						url=new URL(urlName);
					} else {
						url=new URL(getCodeBase(), getParameter("filename"));
					}
					log("Loading "+url);
					FileIO.loadModel(kernel, url);
				}
				catch(Exception e) {
					log("Could not load configuration "+url);
					e.printStackTrace();
					return;
				}
			} else {
				String capture=captureFile;
				log("loading construction for captureFile = "+captureFile);
				// The base name plus .cdy gives the construction file, so session.txt loads
				// session.cdy. A name without a dot makes lastIndexOf return -1, and substring
				// then throws.
				String baseName=capture.substring(0, capture.lastIndexOf('.'));
				try {
					URL constructionUrl=new URL(getCodeBase(), baseName.concat(".cdy"));
					FileIO.loadCindyFile(kernel, constructionUrl, false, new Hashtable());
				}
				catch(MalformedURLException e) {
					e.printStackTrace();
				}
			}
			log("captureFile = "+captureFile);
			kernel.applet=this;
		}
		String viewportName=getParameter("viewport");
		String consoleName=getParameter("console");
		String controlsName=getParameter("controls");
		// When not first, each opener below takes the applet's component at index 0 as the part it
		// replaces.
		setLayout(new BorderLayout());
		openConsole(consoleName, first);
		openControls(controlsName, first);
		openViewport(viewportName, first);
		log("are we first?");
		if (firstApplet) {
			log("yes!");
			String exercise=getParameter("exercise");
			// Point drag mode is on only when the exercise parameter is exactly "true".
			kernel.construction.pointDragMode=exercise!=null && exercise.equals("true");
			log("Exercise = "+exercise);
			String mover=getParameter("mover");
			AbstractMode mode=kernel.modeLoader.createMode("modes.NullMode()", null);
			// There are three starting setups. With a mover named and point drag mode off, the
			// construction is animated along the road. Without one, a simulation or move mode is
			// used. In exercise mode, a null mode is set only if the switch is empty.
			if (mover!=null && !mover.equals("") && !kernel.construction.pointDragMode) {
				String road=getParameter("road");
				String tracer=getParameter("tracer");
				PGElement moverElement=kernel.construction.findElement(mover);
				PGElement roadElement=kernel.construction.findElement(road);
				PGElement tracerElement=null;
				if (tracer!=null && !tracer.equals("")) {
					tracerElement=kernel.construction.findElement(tracer);
				}
				kernel.modeSwitch.setValue(mode);
				kernel.mode2Setting.setValue(mode);
				kernel.mode3Setting.setValue(kernel.modeLoader.createMode("modes.PopupMenuMode()", mode));
				kernel.construction.refreshAll();
				animator=new Animator(kernel);
				// The animspeed parameter must hold an integer; a missing or non-numeric value
				// makes the Integer constructor throw.
				int speed=new Integer(getParameter("animspeed")).intValue();
				animator.setup(moverElement, roadElement, tracerElement, speed);
				kernel.animated=true;
				animating=true;
			} else if (!kernel.construction.pointDragMode) {
				String simulation;
				if ((simulation=getParameter("simulation"))!=null && simulation.equals("true")) {
					// The new mode is created with the null mode passed as its second argument.
					mode=kernel.modeLoader.createMode("modes.SimulationMode()", mode);
				} else {
					mode=kernel.modeLoader.createMode("modes.Move()", mode);
				}
				kernel.modeSwitch.setValue(mode);
			} else {
				mode=kernel.modeLoader.createMode("modes.NullMode()", null);
				// A mode already on the switch is left in place.
				if (((ChoiceModel)kernel.modeSwitch).value==null) {
					kernel.modeSwitch.setValue(mode);
				}
			}
			// Attaches and enters the mode created by whichever branch ran.
			mode.attach(kernel);
			mode.enter();
			// The circuit of the file's hardware sections is shown below the other parts.
			if (kernel.overlay!=null) {
				add("South", kernel.overlay);
			}
		}
		log("sending program...");
		// Runs only when a viewport was opened. It draws the kernel's elements into it and resets
		// the script editor, if the kernel has one.
		if (viewport!=null) {
			log("vp = "+viewport);
			kernel.drawPortElements(viewport);
			ScriptEditor editor;
			if ((editor=kernel.getAssignments())!=null) {
				editor.resetAll();
			}
		}
		showStatus("Cinderella --- http://www.geometry-software.example");
		log("done with init job");
	}
	
	
	/**
	 * On the first call, the named class is instantiated and must be a ChangeListener. It is
	 * placed in the centre if it is a Component and is registered with the construction. On later
	 * calls, the component at index 0 is moved from the old kernel's listeners to the new
	 * kernel's.
	 */
	private void openConsole(String consoleName, boolean first) {
		if (consoleName!=null && !consoleName.equals("")) {
			log("console = "+consoleName);
			if (first) {
				try {
					Object obj=Class.forName(consoleName).newInstance();
					ChangeListener l=(ChangeListener)obj;
					
					if (obj instanceof Component) {
						log("adding "+l);
						add("Center", (Component)l);
					}
					
					kernel.construction.addListener(l);
				}
				catch(Exception e) {
					showStatus("Could not open console "+consoleName);
					e.printStackTrace();
				}
			} else {
				Component comp=getComponent(0);
				log("changing listener for "+comp);
				auxKernel.construction.removeListener((ChangeListener)comp);
				kernel.construction.addListener((ChangeListener)comp);
			}
		}
	}

	private void openControls(String controlsName, boolean first) {
		if (controlsName!=null && !controlsName.equals("")) {
			try {
				log("controls = "+controlsName);
				// When not first, the old controls at index 0 are emptied and removed before the
				// new ones are created.
				if (!first) {
					log("removing old controls");
					Component comp=getComponent(0);
					log("clearing old controls");
					((Container)comp).removeAll();
					remove(comp);
				}
				// The controls class is loaded by name and must implement SetupHandler. It gets
				// the applet and kernel before attaching itself to this container.
				Object obj=Class.forName(controlsName).newInstance();
				SetupHandler co=(SetupHandler)obj;
				log("co = "+co);
				co.setApplet(this);
				co.setKernel(kernel);
				co.attachTo((Container)this);
				invalidate();
				
			}
			catch(Exception e) {
				showStatus("Could not open controls "+controlsName);
				e.printStackTrace();
			}
		}
	}

	private void openViewport(String viewportName, boolean first) {
		if (viewportName!=null && !viewportName.equals("")) {
			log("viewport = "+viewportName);
			try {
				// The old viewport at index 0 is removed, and its port is closed on the previous
				// kernel.
				if (!first) {
					log("removing old port");
					Component comp=getComponent(0);
					log("old component = "+comp);
					remove(comp);
					auxKernel.closePort((ViewPort)comp);
				}
				Object obj=Class.forName(viewportName).newInstance();
				viewport=(ViewPort)obj;
				log("vp = "+viewport);
				
				
				// The viewport loads its environment and installs its tools, and the kernel's
				// element factory is replaced. Then the viewport is configured with the kernel's
				// settings and given a mouse handler. Finally it is registered as a port and
				// placed in the centre at the applet's size.
				AppletEnvironment env=new AppletEnvironment(this);
				viewport.load(env);
				viewport.initTools(kernel);
				kernel.elementFactory=new ElementStyler(kernel);
				viewport.configure(kernel.colorSettings,
				kernel.drawMode,
				kernel.construction.toolMode,
				kernel.drawer);
				log ("vp = "+viewport);
				viewport.createMouseHandler(kernel);
				kernel.addPort(viewport);
				System.out.println("vp = "+viewport);
				System.out.println("adding port to CindyApplet");
				viewport.setSize(getWidth(),getHeight());
				add("Center", viewport);
				System.out.println("vp = "+viewport);
				
			}
			catch(Exception e) {
				// Unlike console and controls failures, a viewport failure is shown inside the
				// applet through showError.
				showError("Could not open view "+viewportName, e);
			}
		}
	}

	/**
	 * Inside a job, removes this applet's kernel from the shared instance table and clears the
	 * applet. Once no kernel remains, the event bus is stopped.
	 */
	public final void destroy() {
		ensureScheduler();
		TimedJob j = new TimedJob() {
			public final void execute() {
				String kernelId=CindyApplet.this.getParameter("kernelID");
				ConstructionKernel.instances.remove(kernelId);
				CindyApplet.this.removeAll();
				if (ConstructionKernel.instances.isEmpty()) {
					ConstructionKernel.eventBus.stop();
				}
			}

			public final void cancel() {
			}
		};

		ConstructionKernel.eventBus.handleEvent(j);
	}

	/**
	 * Both accessors return the context stored by the last init, or null before any init.
	 */
	public static final AppletContext getContext() {
		return appletContext;
	}
	
	public static final AppletContext getSharedContext() {
	return appletContext;
	}
}
