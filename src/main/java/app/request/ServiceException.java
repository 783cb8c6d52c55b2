/*
 * Checked exception with an optional message; its error code is one static value shared by all
 * instances, so the last setErrorCode call decides what every reader sees.
 */
package app.request;

public final class ServiceException extends java.lang.Exception
{
	private static int errorCode;

	public ServiceException()
	{
		super();
	}

	public ServiceException( String message )
	{
		super( message );
	}

	public static int getErrorCode()
	{
		return errorCode;
	}

	public static void setErrorCode( int errorCode )
	{
		ServiceException.errorCode = errorCode;
	}
}
