package com.cynedor;

import com.cynedor.ui.dialog.MainFrame;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Startup class for the loan client.
 */
public class CynedorLoanClient
{
	private MainFrame app;
	private Settings settings = null;

	public CynedorLoanClient( String[] args )
	{
		// Turn off logging before MainFrame is created
		LogConfig.setFileLogging( false );
		LogConfig.setConsoleLogging( false );
		LogConfig.setVerbose( false );

		if (args.length > 0)
		{
			for (int i = 0; i < args.length; i++)
			{
				if (args[i].startsWith( strings[8] ) && args[i].length() > 3)
					Settings.setStartupOption( args[i].substring( 3 ) );
			}
		}

		settings = new Settings( 1, new String[] { strings[1], strings[14],
				strings[10], strings[13] }, new String[] { strings[20] }, strings[11] );

		if (args.length > 0)
		{
			for (int i = 0; i < args.length; i++)
			{
				// Turns on logging right away
				// Other settings will be applied after settings have been loaded
				if (args[i].equals( strings[24] ))
				{
					LogConfig.setConsoleLogging( true );
					LogConfig.setFileLogging( true );
				}
			}
		}

		if (settings.isNativePlatform())
		{
			// Set system properties
			System.setProperty( strings[2], strings[21] );

			System.setProperty( strings[7], strings[12] );
			System.setProperty( strings[15], strings[26] );
			System.setProperty( strings[19], strings[0] );

			// Optional property, controlled by a settings flag
			if (settings.getBoolean( strings[18], false ))
				System.setProperty( strings[6], strings[0] );

			// Load look and feel
			try
			{
				UIManager.setLookAndFeel( strings[4] );
				UIManager.put( strings[25], strings[0] );
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		onStartup();
		
		initLookAndFeel();

		app = new MainFrame( args );
	}

	public void initLookAndFeel()
	{
		if (settings.getMode() == 3)
		{
			settings.setString( strings[5], UIManager.getLookAndFeel().getClass().getName() );
		}
		else
		{
			// First check the look and feel stored in the settings
			String laf = settings.getString( strings[23] );

			boolean error = false;

			if (laf != null)
			{
				try
				{
					if (laf.indexOf( strings[9] ) != -1)
					{
						// For a matching look and feel, the one to use depends on the settings level
						if (settings.getLevel() >= 5)
						{
							if (settings.getLevel() == 5)
								laf = strings[16];
							else
								laf = strings[22];
							UIManager.setLookAndFeel( laf );
						}
					}
					else
						UIManager.setLookAndFeel( laf );
				}
				catch (UnsupportedLookAndFeelException error3)
				{
					System.err.println( strings[17] + laf );
					error = true;
				}
				catch (Exception ex)
				{
					System.err.println( strings[3] + laf );
					LogConfig.debugLogger.debug( ex, ex );
					error = true;
				}
			}

			// If could not find look and feel in settings
			// select the cross platform L&F
			if (laf == null || error)
			{
				try
				{
					String clafn = UIManager.getCrossPlatformLookAndFeelClassName();
					UIManager.setLookAndFeel( clafn );
					settings.setString( strings[23], clafn );
				}
				catch (Exception ex)
				{
					LogConfig.debugLogger.debug( ex, ex );
				}
			}
		}
	}

	public void onStartup() {}

	//=========================================================================

	public static void main( String[] args )
	{
		new CynedorLoanClient( args );
	}

    //=========================================================================
	// Strings used by this class, decoded when the class is loaded
	private static final String[] strings;

	static
	{
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 31;
		boolean secondPart = false;

		while (true)
		{
			pos++;
			if (pos + chunkLength > data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();

			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 7)
				{
					case 0:
						mask = 19;
						break;
					case 1:
						mask = 10;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 74;
						break;
					case 4:
						mask = 14;
						break;
					case 5:
						mask = 21;
						break;
					default:
						mask = 110;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}

			decoded[count++] = new String( chars ).intern();

			if ((pos += chunkLength) < dataLength)
			{
				chunkLength = data.charAt( pos );
				continue;
			}

			if (secondPart)
				break;

			// Continue with the second block of data
			data = "";
			dataLength = data.length();
			chunkLength = '!';
			pos = -1;
			key = 59;
			secondPart = true;
		}

		strings = decoded;
	}
}
