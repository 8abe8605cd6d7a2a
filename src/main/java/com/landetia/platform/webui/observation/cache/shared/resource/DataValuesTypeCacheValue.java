/*
 * Adapts a DataValuesType to CacheValue by reporting the wrapped object's own timestamp as the
 * time of the cached data.
 */
package com.landetia.platform.webui.observation.cache.shared.resource;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;

/** 
    Wraps a {@code DataValuesType} so that it can be cached, see {@link CacheValue}.
 */
public class DataValuesTypeCacheValue  implements CacheValue {
    
   private final DataValuesType subject;
   
    public DataValuesTypeCacheValue (final DataValuesType _subject)  {
      
        // This check runs only with assertions enabled; otherwise a missing timestamp is accepted
        // and shows up only when the timestamp is read.
        assert ( _subject.getTimestamp() != null  );
      
       subject =   _subject;
    }
    
    /** {@inheritDoc} */
    @Override  public JxDateTime getTimestampOfUnderlyingData() {
        return getSubject().getTimestamp();
    }

    public DataValuesType getSubject() {
        return subject;
    }
}
