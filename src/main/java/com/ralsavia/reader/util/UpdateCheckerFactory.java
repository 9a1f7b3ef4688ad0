package com.ralsavia.reader.util;

/**
 * 
 * Factory for {@link UpdateChecker}
 * 
 */
public final class UpdateCheckerFactory implements dagger.internal.Factory<UpdateChecker> {

	/**
	 * One shared factory; each get() call delegates to create() and yields a new UpdateChecker.
	 */
	private static final UpdateCheckerFactory INSTANCE = new UpdateCheckerFactory();


	public UpdateChecker create() {
		return new UpdateChecker();
	}

	@Override
	public UpdateChecker get() {
		return create();
	}

	public static dagger.internal.Factory<UpdateChecker> provider() {
		return INSTANCE;
	}

}
