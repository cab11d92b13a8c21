/*
 * Bounded pool of TimedJob objects, linked as a queue through their next fields. release appends
 * at the tail unless maxSize is reached, in which case the job is dropped. acquire takes from the
 * head, or asks the factory for a new job when the pool is empty. Both methods are synchronized,
 * and debug logging counts operations.
 */
package app.geometry;

public final class ObjectPool2 {
   private static final Logger LOG = Logger.fromName( "de.telnetec.kernel.JobCache" );
   private String name;
   private int counter;
   private TimedJob head;
   private TimedJob tail;
   private int size;
   private ElementFactory2 factory;
   private int maxSize;

   public ObjectPool2( ElementFactory2 factory ) {
      // Defaults: 5 prebuilt jobs and room for at most 50.
      this( factory, 5, 50 );
   }

   public ObjectPool2( ElementFactory2 factory, int initialSize, int maxSize ) {
      this.factory = factory;
      this.maxSize = maxSize;

      // Prefilling goes through release, so an initialSize above maxSize keeps only maxSize jobs.
      for ( int i = 0; i < initialSize; ++i ) {
         this.release( factory.create() );
      }

      // The name is taken only if debug logging is on at construction; otherwise log lines show
      // null.
      if ( LOG.isDebugEnabled() ) {
         this.name = factory.getClass().getName();
      }

   }

   public final synchronized void release( TimedJob job ) {
      if ( this.size >= this.maxSize ) {
         return;
      }

      // next is cleared so that a released job cannot carry a stale chain into the queue.
      job.next = null;
      if ( this.head == null ) {
         this.head = job;
         this.tail = job;
      } else {
         this.tail.next = job;
         this.tail = job;
      }

      ++this.size;
      if ( LOG.isDebugEnabled() ) {
         ++this.counter;
         // Logs every 50th counted operation.
         if ( this.counter % 50 == 0 ) {
            LOG.debug( ( Object )( new StringBuffer() ).append( this.name ).append( "/" ).append( this.counter ).append( "/ret: " ).append( this.size ).toString() );
         }
      }

   }

   public final synchronized TimedJob acquire() {
      if ( this.head != null ) {
         TimedJob job = this.head;
         // When the last job is taken, head becomes null while tail still points at it. release
         // checks head first, so it restarts the list.
         this.head = this.head.next;
         --this.size;
         if ( LOG.isDebugEnabled() ) {
            ++this.counter;
            if ( this.counter % 50 == 0 ) {
               LOG.debug( ( Object )( new StringBuffer() ).append( this.name ).append( "/" ).append( this.counter ).append( "/get: " ).append( this.size ).toString() );
            }
         }

         return job;
      } else {
         if ( LOG.isDebugEnabled() ) {
            ++this.counter;
            LOG.debug( ( Object )( new StringBuffer() ).append( this.name ).append( "/" ).append( this.counter ).append( ": Create." ).toString() );
         }

         // A newly created job is not counted in size; it joins the pool only when released.
         return this.factory.create();
      }
   }
}
