/*
 * Reads a binary spring-and-mass model and builds it in the construction kernel. load opens the
 * source, reloads the construction, loads the stream and resets the ports. loadStream buffers the
 * whole stream in memory, then parse reads it in order: environment values, a motor, point records
 * with optional masses, spring records joining points by index, and finally a hidden floor line.
 * Failures are caught: load logs them, and loadStream returns false.
 */
package app.geometry;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class SodaLoader
{
	public static final Logger log = Logger.fromName( "LoadSoda" );

	public ConstructionKernel document;

	public SodaLoader()
	{
	}

	public final void load( Object i, ConstructionKernel document )
	{
		this.document = document;

		try
		{
			InputStream in = FileIO.openStream2( i );

			// The construction is reloaded before parsing, so the model is built into it from the
			// start.
			document.reloadConstruction();

			loadStream( in );

			document.portList.resetPorts();
		} catch(Exception e)
		{
			// Any failure, including a failed open, is only logged at debug level.
			log.debug( e );
		}

	}

	public final boolean loadStream(InputStream in)
	{
		try
		{
			byte[] thisConstruction = readAll( in );
			ByteArrayInputStream bufin = null;
			try
			{
				bufin = new ByteArrayInputStream( thisConstruction );
				parse( bufin );
			} finally
			{
				if( bufin != null )
					bufin.close();
			}
			return true;
		} catch(Exception e)
		{
			// Returns false on any read or parse failure; load does not look at this result.
			return false;
		}
	}

	public final byte[] readAll( InputStream in) throws Exception
	{
		InputStream ois = in;
		// Starts with 8192 bytes; an empty stream gives a zero-length array.
		int toRead = 8192;
		byte[] buffer = new byte[ toRead ];
		int readB = 0;
		byte[] result = null;
		try
		{
			int br;
			// The loop ends at end of stream. The buffer doubles whenever it is full.
			while( (br = ois.read( buffer, readB, toRead - readB )) != -1 )
			{
				readB += br;
				// Growing as soon as the buffer is full keeps the next read from getting a zero
				// length; with 8192 bytes read the buffer becomes 16384, and the result is trimmed
				// to the bytes actually read.
				if( readB == toRead )
				{
					toRead *= 2;
					byte[] bigger = new byte[ toRead ];
					System.arraycopy( buffer, 0, bigger, 0, readB );
					buffer = bigger;
				}
			}
		} finally
		{
			if(ois != null)
			{
				ois.close();
			}
		}
		result = new byte[ readB ];
		System.arraycopy( buffer, 0, result, 0, readB );
		return result;
	}

	public final void parse( InputStream cis )
		throws Exception
	{
		Vector v = new Vector();
		DataInputStream cdi = new DataInputStream( new BufferedInputStream( cis ) );

		// A mismatched header is only logged; parsing carries on.
		int c = cdi.readInt();

		if(c != 1356468511)
			log.debug( "Hallo" );

		// Values are read in a fixed order: friction, viscosity and gravity as floats, then an
		// int; friction is scaled by 0.01 and viscosity becomes the spring strength.
		double friction = cdi.readFloat();
		double viscosity = cdi.readFloat();
		double gravity = cdi.readFloat();
		double airFlow = cdi.readInt();

		Environment env1 = new Environment();
		env1.gravity = gravity;
		env1.friction = 0.01 * friction;
		env1.springstrength = viscosity;

		document.primaryMode.layoutHelper = env1;

		log.debug( "Envir:" + friction + " " + viscosity + " " + gravity + " " + airFlow );

		document.primaryMode.register( env1, 1 );

		// An int and a boolean are read and discarded only to move past them.
		cdi.readInt();

		cdi.readBoolean();

		double frequency = cdi.readFloat();
		double phase = cdi.readFloat();
		double amplitude = cdi.readFloat();

		Motor motor1 = new Motor();
		motor1.delta = frequency;
		motor1.initialPhase = phase;
		motor1.amplitude = amplitude;

		log.debug(
			"Motor:" + frequency + " " + phase + " " + amplitude );

		document.primaryMode.modeSwitch = motor1;

		document.primaryMode.register( motor1, 1 );

		int points = cdi.readInt();

		// Points are stored in v in file order, so spring records can refer to them by index;
		// coordinates are scaled by 0.01, so 250 becomes 2.5.
		for( int i = 0; i < points; i++ )
		{
			// A false flag means a point without a mass.
			boolean noMass = !cdi.readBoolean();
			double x = cdi.readFloat() * 0.01;
			double y = cdi.readFloat() * 0.01;

			// velocity, not used
			cdi.readFloat();
			cdi.readFloat();

			FreePointElement pt = createPoint( new Vec( x, y, 1 ) );

			v.addElement( pt );

			if(!noMass)
			{
				Mass mm = new Mass();
				pt.setFallback( mm );
				mm.point = pt;
				mm.environment = env1;
				mm.fixed = true;
				document.primaryMode.register( mm, 3 );
				document.primaryMode.register( mm, 5 );
			}
		}

		ConstructionKernel.eventBus.fire( document );

		int springsVar = cdi.readInt();

		// Each spring reads two point indices, a length scaled by 0.01, a phase as a fraction of a
		// turn turned into radians (0.25 gives about 1.5708) and an amplitude; only a spring with
		// a phase above zero is driven by the motor.
		for( int i = 0; i < springsVar; i++ )
		{
			int pt1 = cdi.readInt();
			int pt2 = cdi.readInt();

			double length = cdi.readFloat();
			length *= 0.01;
			double phase1 = cdi.readFloat();
			phase1 *= 3.141592653589793 * 2;
			double amplitude1 = cdi.readFloat();

			// An index outside the points read so far throws, and loadStream then returns false.
			FreePointElement p1 = ( FreePointElement ) v.elementAt( pt1 );
			FreePointElement p2 = ( FreePointElement ) v.elementAt( pt2 );
			SegmentElement s = createSegment( p1, p2 );

			Spring spring = new Spring();
			s.setFallback( spring );
			spring.restLength = length;
			spring.strength = 1.0;
			spring.amplitude = amplitude1;
			spring.phase = phase1;
			spring.environment = env1;
			if( phase1 > 0 )
				spring.motor = motor1;
			spring.anchor = s;
			spring.startPoint = p1;
			spring.endPoint = p2;
			spring.type = 2;

			document.primaryMode.register( spring, 2 );
		}

		// The floor is a line through two invisible points at x of -1000 and 1000 on the x axis.
		FreePointElement pa = createPoint( new Vec( -1000, 0, 1 ) );
		FreePointElement pb = createPoint( new Vec( 1000, 0, 1 ) );
		pa.appearance.visibility = 0;
		pb.appearance.visibility = 0;
		LineElement l = createJoin( pa, pb );

		Floor floor = new Floor();
		l.setFallback( floor );
		floor.target = l;
		floor.masses = document.primaryMode.masses;

		document.primaryMode.register( floor, 4 );

		l.appearance.level = 2;
		l.appearance.height = 1;

		ConstructionKernel.eventBus.fire( document );
	}

	/**
	 * Builds a free point, moves it to v, clears its appearance and inserts it into the document
	 * before returning it.
	 */
	public final FreePointElement createPoint( Vec v )
	{
		ElementContainer c = new FreePoint();
		c.getOutputElements();
		( ( DragTarget )c ).moveTo( c.getOutput()[ 0 ], v );
		( ( DragTarget )c ).endDrag();
		( ( DragTarget )c ).refresh2();
		c.reset();
		c.refresh();
		c.getArgumentCount();
		// The output's appearance is cleared before insertion, in the same way in all three create
		// methods.
		c.getOutput()[ 0 ].appearance = null;
		document.insertElement( c.getOutput()[ 0 ] );
		return ( FreePointElement ) c.getOutput()[ 0 ];
	}

	public final SegmentElement createSegment(FreePointElement p1, FreePointElement p2 )
	{
		ElementContainer c = new Segment();
		c.setElements( new PGElement[] { p1, p2 } );
		c.getOutputElements();
		c.reset();
		c.refresh();
		c.getArgumentCount();
		c.getOutput()[ 0 ].appearance = null;
		document.insertElement( c.getOutput()[ 0 ] );
		return ( SegmentElement ) c.getOutput()[ 0 ];
	}

	public final LineElement createJoin(FreePointElement p1,FreePointElement p2)
	{
		ElementContainer c = new Join();
		c.setElements( new PGElement[] { p1, p2 } );
		c.getOutputElements();
		c.reset();
		c.refresh();
		c.getArgumentCount();
		c.getOutput()[ 0 ].appearance = null;
		document.insertElement( c.getOutput()[ 0 ] );
		return ( LineElement )c.getOutput()[ 0 ];
	}
}
