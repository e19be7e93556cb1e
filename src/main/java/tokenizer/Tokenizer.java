package tokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.text.Normalizer;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import net.sourceforge.segment.srx.SrxDocument;
import net.sourceforge.segment.srx.SrxTextIterator;
import net.sourceforge.segment.srx.io.SrxAnyParser;

import pl.jalvitor.morfeusz.CaseHandling;
import pl.jalvitor.morfeusz.Morfeusz;
import pl.jalvitor.morfeusz.MorfeuszException;
import pl.jalvitor.morfeusz.MorfeuszUsage;
import pl.jalvitor.morfeusz.MorphInterpretation;

public class Tokenizer extends BasicTokenizer
{
	public static final String CONF = "--conf";
	public static final String INPUT = "--input";
	public static final String INT = "--int";

	public static final String USAGE = 
		"USAGE: java -jar tokenizer.jar [--int] [--conf <configuration file>] [--input <input file or directory>]";

	public static final String CONFIG_MISSING = "Configuration file is missing";

	public static final String INPUT_MISSING = "Input file/directory is missing";

	private static Tokenizer instance;

	private static boolean batchMode;

	private Configuration configuration;
	private LinkedList<File> selectedFiles;
	private TextFileFilter textFileFilter;
	private SrxDocument srxDoc;

	private Morfeusz morfeusz;

	private boolean paragraphStarted;
	private boolean sentenceStarted;

	private int numOfFiles;

	private int paragraphID;
	private int sentenceID;
	private int tokenID;

	public Tokenizer()
	{
		this(null, null);

		// Interactive mode
	}

	public Tokenizer(File config, File input)
	{
		instance = this;

		textFileFilter = new TextFileFilter();

		if(config != null)
			configuration = Configuration.createConfiguration(config);

		if(!batchMode)
		{
			BufferedReader console = new BufferedReader(new InputStreamReader(System.in));

			while(configuration == null &&
				  (config = ask(console, "Configuration file:", CONFIG_MISSING)) != null)
				configuration = Configuration.createConfiguration(config);

			if(configuration != null && input == null)
				input = ask(console, "Input file or directory:", INPUT_MISSING);
		}

		if(configuration == null || input == null)
		{
			selectedFiles = null;
			numOfFiles = 0;
            return;
		}

		selectedFiles = new LinkedList<File>();
		selectedFiles.add(input);
		createSrxDoc();

		if(!configuration.ignoreMorph)
			initializeMorfeusz();

		countFiles();
		processFiles();
	}

	// asks until the answer names an existing file; null when the input ends
	public File ask(BufferedReader console, String question, String missing)
	{
		try
		{
			String answer;

			System.out.println(question);
			while((answer = console.readLine()) != null)
			{
				File file = new File(answer.trim());

				if(file.exists())
					return file;

				System.out.println(missing);
				System.out.println(question);
			}
		}
		catch(IOException exception)
		{}

		return null;
	}

	public void initializeMorfeusz()
	{
		try
		{
			morfeusz = Morfeusz.createInstance(MorfeuszUsage.ANALYSE_ONLY);
		}
		catch(MorfeuszException exception)
		{
			morfeusz = null;
			configuration.ignoreMorph = true;
		}

		if(morfeusz != null)
		{
			if(configuration.morphDictionary != null)
			{
				File dict = new File(configuration.morphDictionary);

				if(dict.exists())
				{
					List<String>dictSearchPaths =
						Morfeusz.getDictionarySearchPaths();

					dictSearchPaths.clear();
					dictSearchPaths.add(dict.getAbsoluteFile().getParent());

					try
					{
						morfeusz.setDictionary(dict.getName());
					}
					catch(Exception e)
					{
						System.out.println("Changing dictionary for morphological analysis failed.");
					}
				}
			}

			if(configuration.aggl != null)
				morfeusz.setAggl(configuration.aggl);
			if(configuration.praet != null)
				morfeusz.setPraet(configuration.praet);
			if(configuration.caseHandling != null)
				morfeusz.setCaseHandling(CaseHandling.
										 valueOf(configuration.caseHandling));
		}
		else
		{
			System.out.println("Initializing Morfeusz failed.");
		}
	}

	public void countFiles()
	{
		numOfFiles = 0;

		if(selectedFiles == null || selectedFiles.isEmpty())
			return;

		for(File file: selectedFiles)
			numOfFiles += countFiles(file);
	}

	public int countFiles(File file)
	{
		if(file.isFile())
			return 1;

		if(file.isDirectory())
		{
			File[] dir = file.listFiles(textFileFilter); 
			int count = 0;

			for(File f: dir)
				count += countFiles(f);
			
			return count;
		}

		return 0;
	}

	public void processFiles()
	{
		if (selectedFiles == null || selectedFiles.isEmpty())
			return;

		for (File file : selectedFiles)
			processFile(file);
	}

	public void processFile(File file)
	{
		if(file.isFile())
		{
			if(configuration.cleanText)
				cleanText(file);
			analyze(file);
		}
		else if(file.isDirectory())
		{
			File[] dir = file.listFiles(textFileFilter);

			for(File f: dir)
				processFile(f);
		}
	}

	public void createSrxDoc()
	{
		SrxAnyParser parser = new SrxAnyParser();

		try
		{
			URL url = configuration.srx == null ?
				ClassLoader.getSystemClassLoader().getResource("segment.srx") :
				new File(configuration.srx).toURI().toURL();
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(url.openStream(), "UTF8"));
			srxDoc = parser.parse(reader);
			reader.close();
		}
		catch(Exception exception)
		{
			srxDoc = null;
			exception.printStackTrace();
		}
	}

	public void cleanText(File file)
	{
		PrintWriter pw = null;
		BufferedReader buffer = null;

		try
		{
			File tmpFile = File.createTempFile("tmp", null, file.getAbsoluteFile().getParentFile());
			pw = new PrintWriter(tmpFile, "UTF8");
			buffer = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
			String line;
			while ((line = buffer.readLine()) != null)
			{
				line = Normalizer.normalize(line, Normalizer.Form.NFC);
				pw.println(line);
			}
			pw.flush();
			pw.close();
			buffer.close();
			file.delete();
			tmpFile.renameTo(file);
		}
		catch (IOException e)
		{}
	}

	public void analyze(File file)
	{
		String language;
		String name;

		language = configuration.parSeparator == 1 ? "pl_one" : "pl_two";
		name = configuration.prefix +
			file.getName().replaceFirst("\\.[^\\.]*$","");

		if(configuration.outputFormat.equals("xml"))
			name += ".xml";
		else
			name += ".txt";

		tokenID = 0;
		sentenceID = 0;
		paragraphID = 0;
		sentenceStarted = false;
		paragraphStarted = false;

		try
		{
			PrintWriter pw = new PrintWriter(new File(file.getParentFile(), name), "UTF8");

			if(configuration.outputFormat.equals("xml"))
			{
				pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				pw.println("<document>");
			}

			BufferedReader fileReader = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "UTF8"));
			SrxTextIterator it = new SrxTextIterator(srxDoc, language, fileReader);

			while(it.hasNext())
			{
				String sentence = it.next();
				LinkedList<Token> tokens = tokenize(sentence);
				writeSentence(pw, tokens);
			}
			if(sentenceStarted && configuration.outputFormat.equals("xml"))
				pw.println("\t\t</s>");
			if(paragraphStarted && configuration.outputFormat.equals("xml"))
				pw.println("\t</p>");
			if(configuration.outputFormat.equals("xml"))
				pw.println("</document>");
			pw.flush();
			pw.close();
			fileReader.close();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	public void writeSentence(PrintWriter pw, LinkedList<Token> tokens)
	{
		if(tokens.size() == 1)
		{
			Token tok = tokens.getFirst();

			if(tok.type.equals(Token.SEP) &&
			   (tok.str.contains("\r") || tok.str.contains("\n")) &&
			   paragraphStarted)
			{
				if(configuration.outputFormat.equals("xml"))
					pw.println("\t</p>");
				paragraphStarted = false;
			}
		}

		ListIterator<Token> it = tokens.listIterator();

		while(it.hasNext())
		{
			Token t = it.next();

			if(t.type.equals(Token.SEP))
				continue;

			if(!paragraphStarted)
			{
				paragraphStarted = true;

				if(configuration.outputFormat.equals("xml"))
					pw.println("\t<p id=\"" + (++paragraphID) + "\">");
				else
					pw.print("P");
			}
			if(!sentenceStarted)
			{
				sentenceStarted = true;

				if(configuration.outputFormat.equals("xml"))
					pw.println("\t\t<s id=\"" + (++sentenceID) + "\">");
				else
					pw.print("S");
			}

			boolean ns;

			if(it.hasNext())
			{
				Token next = it.next();
				if(next.type.equals(Token.SEP))
					ns = false;
				else
					ns = true;
				it.previous();
			}

			else
				ns = false;

			writeToken(pw, t, ns);
		}
		if(sentenceStarted)
		{
			if(configuration.outputFormat.equals("xml"))
				pw.println("\t\t</s>");
			sentenceStarted = false;
		}
	}

	// Escapes characters that are special in XML text content
	private static String escapeXml(String s)
	{
		if(s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void writeToken(PrintWriter pw, Token token, boolean ns)
	{
		if(configuration.outputFormat.equals("xml"))
		{
			pw.println("\t\t\t<tok id=\"" + (++tokenID) + "\" type=\"" + token.type + "\">");
			pw.println("\t\t\t\t<string>" + escapeXml(token.str) + "</string>");
		}
		else
		{
			pw.print("T\t" + token.str + "\t" + token.type);
			if(ns)
				pw.println("\tn");
			else
				pw.println();
		}

		if (!configuration.ignoreMorph)
			writeInterps(pw, token.interps);

		if(configuration.outputFormat.equals("xml"))
		{
			pw.println("\t\t\t</tok>");
			if(ns)
				pw.println("\t\t\t<ns />");
		}
	}

	public void writeInterps(PrintWriter pw, List<Interp> interps)
	{
		String tab = "\t\t\t\t";

		for(Interp i: interps)
			writeInterp(pw, tab, i);
	}

	public void writeInterp(PrintWriter pw, String tab, Interp interp)
	{
		if(configuration.outputFormat.equals("xml"))
			pw.print(tab);

		if(interp instanceof Lex)
		{
			Lex lex = (Lex) interp;

			if(configuration.outputFormat.equals("xml"))
				pw.println("<lex><base>" + escapeXml(lex.base) + "</base><tag>" + escapeXml(lex.tag) + "</tag></lex>");
			else
				pw.println("L\t" + lex.base + "\t" + lex.tag);
		}
		else
		{
			if(interp instanceof Item)
			{
				Item item = (Item) interp;

				if(configuration.outputFormat.equals("xml"))
				{
					pw.println("<item>");
					pw.print(tab + "\t");
					pw.println("<orth>" + escapeXml(item.orth) + "</orth>");
				}
				else
				{
					pw.println("M\t" + item.orth);
				}

				for(Interp i: item.children)
					writeInterp(pw, tab + "\t", i);

				if(configuration.outputFormat.equals("xml"))
				{
					pw.print(tab);
					pw.println("</item>");
				}
			}
			else
			{
				CompoundInterp ci = (CompoundInterp) interp;
				String name;
				
				if(interp.type == 3)
					name = "alt";
				else
					name = "interp";

				if(configuration.outputFormat.equals("xml"))
					pw.println("<" + name + ">");
				else
				{
					if(interp.type == 3)
						pw.println("[");
					else
						pw.print("I");
				}

				for(Interp i: ci.children)
					writeInterp(pw, tab + "\t", i);

				if(configuration.outputFormat.equals("xml"))
				{
					pw.print(tab);
					pw.println("</" + name + ">");
				}
				else
				{
					if(interp.type == 3)
						pw.println("]");
				}
			}
		}
	}

	public LinkedList<Token> tokenize(String sentence)
	{
		Method method = getBasicTokenizer();
		LinkedList<Token> tokens = null;
		LinkedList<Rule> rules = null;

		try
		{
			Object[] args = method.getParameterCount() == 1 ?
				new Object[1] : configuration.preliminaryTokenization.args;
			args[0] = sentence;
			tokens = (LinkedList<Token>) method.invoke(null, args);
		}
		catch (Exception e)
		{}

		if(tokens != null && configuration.rules != null)
		{
			TemplateMatcher matcher = new TemplateMatcher(tokens);
			LinkedList<Rule> newRules;

			rules = filterRules(tokens);

			while(!rules.isEmpty())
			{
				newRules = new LinkedList<Rule>();

				for(Rule rule: rules)
				{
					matcher.setTemplate(rule.template);
					matcher.setTester(rule.getTester());

					while(matcher.find())
					{
						LinkedList<Token> newTokens = matcher.subst(rule.tokens);

						addNewRules(newRules, newTokens);
					}
				}

				rules = newRules;
			}
		}

		if (!configuration.ignoreMorph)
			addMorphosyntacticInfo(tokens);
		return tokens;
	}

	public void addMorphosyntacticInfo(LinkedList<Token> tokens)
	{
		for (Token token : tokens)
		{
			if (token.type.equals(Token.SEP))
				continue;
			token.interps = getInterps(morfeusz.analyseAsList(token.str));
			token.flat();
		}
	}

	public LinkedList<Interp> getInterps(List<MorphInterpretation> interps)
	{
		LinkedList<Interp> list = new LinkedList<Interp>();
		getInterps(list, interps);
		return list;
	}

	public void getInterps(LinkedList<Interp> list, List<MorphInterpretation> interps)
	{
		if(interps.isEmpty())
			return;
		MorphInterpretation interpretation = interps.get(0);
		int startNode = interpretation.getStartNode();
		CompoundInterp ci;

		do
		{
			ci = new CompoundInterp();
			startNode = getInterps(startNode, ci, interps);
			list.add(ci);
		}
		while(!terminal(startNode, interps));
	}

	public int getInterps(int startNode, CompoundInterp ci, List<MorphInterpretation> interps)
	{
		int endNode = -1;

		if(!split(startNode, interps))
		{
			CompoundInterp item = null;
			ci.type = 2;

			for(MorphInterpretation mi: interps)
			{
				if(mi.getStartNode() == startNode)
				{
					endNode = mi.getEndNode();

					if(item == null)
						item = new Item(mi.getOrth());

					item.add(new Lex(mi.getLemma(), mi.getTag(morfeusz)));
				}
			}

			ci.add(item);
		}
		else
		{
			ci.type = 3;
			endNode = getSplit(startNode, ci, interps);
		}
		return endNode;
	}

	public int getSplit(int startNode, CompoundInterp alt, List<MorphInterpretation> interps)
	{
		LinkedList<Integer> endNodes = new LinkedList<Integer>();
		int n;
		
		for(MorphInterpretation mi: interps)
		{
			if(mi.getStartNode() == startNode)
			{
				n = mi.getEndNode();

				if(!endNodes.contains(n))
					endNodes.add(n);
			}
		}

		Item item;
		CompoundInterp interp;

		for(Integer endNode: endNodes)
		{
			interp = new CompoundInterp(2);
			item = null;
			for(MorphInterpretation mi: interps)
			{
				if(mi.getStartNode() == startNode && mi.getEndNode() == endNode)
				{
					if(item == null)
					{
						item = new Item(mi.getOrth());
						interp.add(item);
					}
					item.add(new Lex(mi.getLemma(), mi.getTag(morfeusz)));
				}
			}

			alt.add(interp);
		}

		boolean same = false;

		do
		{
			int min = endNodes.getFirst();
			int index = 0;

			for(int i = 1; i < endNodes.size(); i++)
			{
				int e = endNodes.get(i);

				if(e < min)
				{
					min = e;
					index = i;
				}
			}

			LinkedList<Interp> list = ((CompoundInterp)alt.getInterp(index)).children;
			CompoundInterp ci = new CompoundInterp();
			int e;
		
			e = getInterps(min, ci, interps);

			if(ci.type == 2)
				list.addAll(ci.children);
			else
				list.add(ci);

			endNodes.remove(index);
			endNodes.add(index, e);

			for(Integer x: endNodes)
			{
				if(x != e)
				{
					same = false;
					break;
				}
				same = true;
			}
		}
		while(!same);

		return endNodes.getFirst();
	}

	public boolean terminal(int node, List<MorphInterpretation> interps)
	{
		for(MorphInterpretation mi: interps)
			if(node == mi.getStartNode())
				return false;
		return true;
	}

	public boolean split(int inNode, List<MorphInterpretation> interps)
	{
		int outNode = -1;

		for(MorphInterpretation mi: interps)
		{
			if(inNode == mi.getStartNode())
			{
				int x = mi.getEndNode();

				if(outNode == -1)
					outNode = x;
				else
				{
					if(outNode != x)
						return true;
				}
			}
		}
		return false;
	}

	public LinkedList<Rule> filterRules(LinkedList<Token> tokens)
	{
		LinkedList<Rule> rules = new LinkedList<Rule>();
		LinkedList<Rule> list;

		for(Token t: tokens)
		{
			list = configuration.index.get(t.type);

			if(list != null)
			{
				for(Rule r: list)
				{
					if(!rules.contains(r))
						rules.add(r);
				}
			}
		}

		return rules;
	}

	public void addNewRules(LinkedList<Rule> rules, LinkedList<Token> tokens)
	{
		LinkedList<Rule> list;

		for(Token t: tokens)
		{
			list = configuration.index.get(t.type);

			if(list != null)
			{
				for(Rule r: list)
				{
					if(!rules.contains(r))
						rules.add(r);
				}
			}
		}
	}

	public Method getBasicTokenizer()
	{
		MethodCall mc = configuration.preliminaryTokenization;
		Method method;

		if(mc == null)
			method = BasicTokenizer.getDefaultTokenizer();
		else
		{
			Class<?> basicClass = BasicTokenizer.class;
			Class[] types;
			
			if(configuration.preliminaryTokenization.args != null)
			{
				types = new Class[configuration.preliminaryTokenization.args.length];

				for(int i = 1; i < types.length; i++)
					types[i] = (configuration.preliminaryTokenization.args[i]).getClass();
			}
			else
				types = new Class[1];

			types[0] = String.class;

			try
			{
				method = basicClass.getDeclaredMethod(mc.methodName, types);

				if(method.getReturnType() != LinkedList.class)
					method = null;

				int mod = method.getModifiers();

				if((mod & Modifier.PUBLIC) == 0 || (mod & Modifier.STATIC) == 0)
					method = null;
			}
			catch(Exception exception)
			{
				method = null;
			}
		}

		if(method == null)
			method = getDefaultTokenizer();

		return method;
	}

	public static void error(String msg)
	{
		System.out.println(msg);
		System.exit(1);
	}

	public static void main(String[] args)
	{
		String configPath = null;
		String inputPath = null;
		File config = null;
		File input = null;

		batchMode = true;

		if(args.length == 0)
		{
			batchMode = false;
			instance = new Tokenizer();
		}
		else if(args.length > 5)			
			error(USAGE);
		else
		{
			for(int i = 0; i < args.length; i++)
			{
				String arg = args[i];

				if(arg.equals(INT))
					batchMode = false;
				else if(arg.equals(CONF))
				{
					i++;
					configPath = args[i];
				}
				else if(arg.equals(INPUT))
				{
					i++;
					inputPath = args[i];
				}
				else
					error(USAGE);
			}

		   	if(configPath != null)
			{
				config = new File(configPath);
				if(!config.exists())
					error(CONFIG_MISSING);
			}

			if(inputPath != null)
			{
				input = new File(inputPath);
				if(!input.exists())
					error(INPUT_MISSING);
			}
			else
				batchMode = false;

			instance = new Tokenizer(config, input);
		}
	}
}
