/*
 * Configures log4j console logging, then prints GetToken's result for the first command-line
 * argument.
 */
import it.mivono.GetToken;
import org.apache.log4j.BasicConfigurator;

public class Example
{
	public static void main(String[] args)
	{
		BasicConfigurator.configure();
		System.out.println(GetToken.getToken(args[0]));
	}
}
