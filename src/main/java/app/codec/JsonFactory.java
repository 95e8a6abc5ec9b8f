package app.codec;

import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.Writer;
import java.lang.ref.SoftReference;

public final class JsonFactory implements Serializable {
  public enum Feature {
    INTERN_FIELD_NAMES,
    CANONICALIZE_FIELD_NAMES;

    private final boolean enabledByDefault;
    Feature() {
enabledByDefault = true;
}
    /**
     * Sets bit 1 << ordinal for each default-on feature; both start enabled, so INTERN (bit 0)
     * plus CANONICALIZE (bit 1) give 3.
     */
    public static int collectDefaults() {
        int flags = 0;
        for (Feature f: values()) {
            if (f.enabledByDefault) {
flags |= (1 << f.ordinal());
}
        }
        return flags;
    }
  }

  /**
   * Default set of {@link Feature}s that are enabled.
   */
  protected final static int DEFAULT_FACTORY_FEATURES = Feature.collectDefaults();

  /**
   * Default set of {@link JsonParser.Feature}s that are enabled.
   */
  protected final static int DEFAULT_PARSER_FEATURES = JsonParser.Feature.collectDefaults();

  /**
   * Default set of {@link JsonGenerator.Feature}s that are enabled.
   */
  protected final static int DEFAULT_GENERATOR_FEATURES = JsonGenerator.Feature.collectDefaults();
  /**
   * Root symbol table of this factory; parsers reading characters get
   * child tables made from it.
   */
  protected final transient SymbolTable symbolTable;

  /**
   * Default pretty printer; generators only get one set when the factory's
   * pretty printer differs from this one.
   */
  private final static PrettyPrinter DEFAULT_PRETTY_PRINTER = PrettyPrinters.DEFAULT_PRETTY_PRINTER;

  /**
   * ThreadLocal soft reference to this thread's {@link BufferRecycler},
   * handed to every new {@link IOContext}.
   */
  protected final static ThreadLocal<SoftReference<BufferRecycler>> bufferRecyclerRef = new ThreadLocal<>();

  /**
   * Seeded anew for every instance; {@link #readResolve()} builds a new
   * factory, so a deserialized one gets a fresh seed as well.
   */
  protected final transient RandomSeedSource randomSeed;

  /**
   * Currently enabled {@link JsonFactory.Feature}s.
   */
  protected int factoryFeatures;

  /**
   * Currently enabled {@link JsonParser.Feature}s.
   */
  protected int parserFeatures;

  /**
   * Currently enabled {@link JsonGenerator.Feature}s.
   */
  protected int generatorFeatures;

  
  /**
   * Optional helper object that may decorate input sources, to do
   * additional processing on input during parsing.
   */
  protected InputDecorator inputDecorator;

  
  /**
   * Optional helper object that may decorate output object, to do
   * additional processing on output during content generation.
   */
  protected OutputDecorator outputDecorator;

  /**
   * Definition of custom character escapes to use for generators created
   * by this factory, if any. If {@code null}, none are set on generators.
   */
  protected CharacterEscapes characterEscapes;
  protected PrettyPrinter prettyPrinter;
  /**
   * Starts with no ObjectCodec; readResolve passes along the codec of the deserialized instance
   * instead.
   */
  public JsonFactory() { this(null); }
  protected ObjectCodec objectCodec;
  private JsonFactory(ObjectCodec oc) {
    symbolTable = SymbolTable.createRoot();
    {
      // Use time innards to get a non-constant effective seed
      long now = System.currentTimeMillis();
      // Folds the high and low 32 bits of the millisecond clock into one int, so both halves
      // affect the seed.
      int seed = (int) now + (int) (now >>> 32);
      seed |= 1; // force an odd seed
      randomSeed = new RandomSeedSource(seed);
    }
    factoryFeatures = DEFAULT_FACTORY_FEATURES;
    parserFeatures = DEFAULT_PARSER_FEATURES;
    generatorFeatures = DEFAULT_GENERATOR_FEATURES;
    prettyPrinter = DEFAULT_PRETTY_PRINTER;
objectCodec = oc;
  }

  /**
   * Deserialization yields a fresh factory: a new root symbol table and seed, with feature masks,
   * decorators, escapes and pretty printer back at defaults; only the codec carries over.
   */
  protected final Object readResolve() {
    return new JsonFactory(this.objectCodec);
  }
  /**
   * Clears just the bits in f.mask and leaves the other generator features as they are; returns
   * this so calls chain.
   */
  public final JsonFactory disable(JsonGenerator.Feature f) {
      generatorFeatures &= ~f.mask;
return this;
  }
	public final JsonParser createParser(final InputStream in) throws IOException, JsonParseException {
    InputStream actualIn = in;
    final IOContext ioc = new IOContext(getBufferRecycler(), actualIn, false);
		if (inputDecorator != null) {
			actualIn = inputDecorator.decorateStream();
		}
		// Byte input hands the root table itself plus both name flags, tested by ordinal bit as in
		// createParserInternal.
		return new ByteBootstrapper(ioc, actualIn).resolve(parserFeatures, objectCodec, randomSeed,
        symbolTable, 
        (factoryFeatures & (1 << JsonFactory.Feature.CANONICALIZE_FIELD_NAMES.ordinal())) != 0,
        (factoryFeatures & (1 << JsonFactory.Feature.INTERN_FIELD_NAMES.ordinal())) != 0);

	}
	public final JsonParser createParser(Reader r) throws IOException, JsonParseException {
    final IOContext ctxt = new IOContext(getBufferRecycler(), r, false);
		Reader re = r;
		if (inputDecorator != null) {
			re = inputDecorator.decorateReader();
	  }
		return createParserInternal(re, ctxt);
	}
	public final JsonParser createParser(String content) throws IOException, JsonParseException {
 		Reader r = new StringReader(content);
	    final IOContext ctxt = new IOContext(getBufferRecycler(), r, true);
		if (inputDecorator != null) {
  		r = inputDecorator.decorateReader();
    }
		return createParserInternal(r, ctxt);
	}
	public final JsonGenerator createGenerator(OutputStream out, JsonEncoding enc)
			throws IOException {
		final IOContext ctxt = new IOContext(getBufferRecycler(), out, false);
		ctxt.setEncoding(enc);
		// UTF-8 output goes straight to a byte generator; any other encoding goes through a
		// Writer.
		if (enc == JsonEncoding.UTF8) {
			OutputStream actualOut = out;
			if (outputDecorator != null) {
				actualOut = outputDecorator.decorateStream();
			}
			Utf8Generator utf8Generator = new Utf8Generator(ctxt, generatorFeatures, objectCodec,
        actualOut);
			if (characterEscapes != null) {
				utf8Generator.setCharacterEscapes(characterEscapes);
      }
			PrettyPrinter actualPrettyPrinter = prettyPrinter;
			if (actualPrettyPrinter != DEFAULT_PRETTY_PRINTER) {
				utf8Generator.setPrettyPrinter(actualPrettyPrinter);
      }

			return utf8Generator;
		} else {
      // enc is never UTF8 here, so this always builds an OutputStreamWriter
      Writer w = enc == JsonEncoding.UTF8 ? new Utf8Writer(ctxt, out)
          : new OutputStreamWriter(out, enc.getJavaName());
			if (outputDecorator != null) {
				w = outputDecorator.decorateWriter();
      }
			return createGeneratorInternal(w, ctxt);
		}
	}
	public final JsonGenerator createGenerator(Writer w) throws IOException {
		final IOContext ctxt = new IOContext(getBufferRecycler(), w, false);
      
		Writer actualW = w;
		if (outputDecorator != null) {
			actualW = outputDecorator.decorateWriter();
    }
		return createGeneratorInternal(actualW, ctxt);
	}
	@Deprecated
	private JsonParser createParserInternal(Reader r, IOContext ctxt) throws IOException, JsonParseException {
		// Each parser gets its own child of the root table, built with the canonicalize and intern
		// flags from factoryFeatures.
		return new ReaderBasedParser(ctxt, parserFeatures, r, objectCodec,
        symbolTable.makeChild((factoryFeatures & (1 << JsonFactory.Feature.CANONICALIZE_FIELD_NAMES.ordinal())) != 0, (factoryFeatures & (1 << JsonFactory.Feature.INTERN_FIELD_NAMES.ordinal())) != 0));       
	}
	@Deprecated
	private JsonGenerator createGeneratorInternal(Writer out, IOContext ioContext) throws IOException {
		WriterBasedGenerator writerBasedGenerator = new WriterBasedGenerator(ioContext, generatorFeatures,
				objectCodec, out);
		if (characterEscapes != null) {
			writerBasedGenerator.setCharacterEscapes(characterEscapes);
    }
		PrettyPrinter actualPrettyPrinter = prettyPrinter;
		if (actualPrettyPrinter != DEFAULT_PRETTY_PRINTER) {
			writerBasedGenerator.setPrettyPrinter(actualPrettyPrinter);
      }
		return writerBasedGenerator;
	}
  /**
   * One recycler per thread, so threads never share one; it is held softly, so the collector may
   * clear it and the next call then makes a new one.
   */
  private static BufferRecycler getBufferRecycler() {
    SoftReference<BufferRecycler> bufferRecyclerRef = JsonFactory.bufferRecyclerRef.get();
    BufferRecycler br = bufferRecyclerRef==null ? null : bufferRecyclerRef.get();

    if (br == null) {
      br = new BufferRecycler();
      JsonFactory.bufferRecyclerRef.set(new SoftReference<BufferRecycler>(br));
    }
    return br;
  }
}
